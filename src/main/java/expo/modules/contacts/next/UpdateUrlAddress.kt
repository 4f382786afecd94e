/*
 * Hands an existing URL address record to the contact's urlAddresses update call and suspends.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.UrlAddressRecord

suspend fun updateUrlAddress(contact: Contact, existing: UrlAddressRecord.Existing) = contact.urlAddresses.update(existing)
