/*
 * A suspending callable that reads the contact's middle name through its middleName property.
 */
package expo.modules.contacts.next

class MiddleNameGetter {
  suspend operator fun invoke(contact: Contact) = contact.middleName.get()
}
