/*
 * Returns whatever the contact's urlAddresses getAll call yields, suspending until it completes.
 */
package expo.modules.contacts.next

suspend fun getAllUrlAddresses(contact: Contact) = contact.urlAddresses.getAll()
