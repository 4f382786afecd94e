/*
 * A suspending callable that writes a name, possibly null, to the contact's middle name.
 */
package expo.modules.contacts.next

class MiddleNameSetter {
  suspend operator fun invoke(contact: Contact, name: String?) = contact.middleName.set(name)
}
