/*
 * Passes the value, which may be null, to the set call of the contact's company field and returns
 * its result.
 */
package expo.modules.contacts.next

internal class SetCompany {
  suspend operator fun invoke(contact: Contact, value: String?) =
    contact.company.set(value)
}
