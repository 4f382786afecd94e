/*
 * Asks Contact.hasAny whether the module's contact repository holds any contacts.
 */
package expo.modules.contacts.next

class HasAnyContacts(
  private val module: ContactsNextModule
) {
  suspend operator fun invoke() = Contact.hasAny(module.contactRepository)
}
