/*
 * Passes the value, which may be null, to the set call of the contact's phoneticFamilyName field
 * and returns its result.
 */
package expo.modules.contacts.next

internal class SetPhoneticFamilyName {
  suspend operator fun invoke(contact: Contact, value: String?) =
    contact.phoneticFamilyName.set(value)
}
