/*
 * A suspending callable that writes a name, possibly null, to the contact's family name.
 */
package expo.modules.contacts.next

class FamilyNameSetter {
  suspend operator fun invoke(contact: Contact, name: String?) = contact.familyName.set(name)
}
