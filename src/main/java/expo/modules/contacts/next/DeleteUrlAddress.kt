/*
 * Suspends while the contact's urlAddresses collection deletes one existing URL address record.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.UrlAddressRecord

suspend fun deleteUrlAddress(contact: Contact, existing: UrlAddressRecord.Existing) = contact.urlAddresses.delete(existing)
