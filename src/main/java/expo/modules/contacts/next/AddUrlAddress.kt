/*
 * Hands a new URL address record to the contact's urlAddresses add call, suspending until it
 * returns.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.UrlAddressRecord

suspend fun addUrlAddress(contact: Contact, urlAddress: UrlAddressRecord.New) = contact.urlAddresses.add(urlAddress)
