/*
 * Suspends on the get call of the contact's department field and returns its result.
 */
package expo.modules.contacts.next

internal class GetDepartment {
  suspend operator fun invoke(contact: Contact) = contact.department.get()
}
