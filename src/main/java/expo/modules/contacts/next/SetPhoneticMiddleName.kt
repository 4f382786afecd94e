/*
 * Passes the value, which may be null, to the set call of the contact's phoneticMiddleName field
 * and returns its result.
 */
package expo.modules.contacts.next

internal class SetPhoneticMiddleName {
  suspend operator fun invoke(contact: Contact, value: String?) =
    contact.phoneticMiddleName.set(value)
}
