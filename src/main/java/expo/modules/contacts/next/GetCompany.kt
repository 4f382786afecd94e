/*
 * Suspends on the get call of the contact's company field and returns its result.
 */
package expo.modules.contacts.next

internal class GetCompany {
  suspend operator fun invoke(contact: Contact) = contact.company.get()
}
