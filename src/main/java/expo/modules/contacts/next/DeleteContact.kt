/*
 * Suspends on the given contact's own delete call and returns whatever it returns.
 */
package expo.modules.contacts.next

internal class DeleteContact {
  suspend operator fun invoke(contact: Contact) = contact.delete()
}
