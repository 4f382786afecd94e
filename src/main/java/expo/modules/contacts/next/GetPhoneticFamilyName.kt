/*
 * Suspends on the get call of the contact's phoneticFamilyName field and returns its result.
 */
package expo.modules.contacts.next

internal class GetPhoneticFamilyName {
  suspend operator fun invoke(contact: Contact) = contact.phoneticFamilyName.get()
}
