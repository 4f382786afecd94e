/*
 * Suspends to read the contact's given name, which is null whenever get returns null.
 */
package expo.modules.contacts.next

internal suspend fun getGivenName(contact: Contact): String? =
  contact.givenName.get()
