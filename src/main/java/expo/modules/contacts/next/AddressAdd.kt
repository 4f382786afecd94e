package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.AddressRecord

/**
 * Takes only AddressRecord.New, so an address that already exists cannot be added twice through
 * this entry.
 */
object AddressAdd {
  /**
   * Adds a new address to the contact.
   */
  @Suppress("unused")
  internal suspend fun invoke(contact: Contact, address: AddressRecord.New): Any? = contact.addresses.add(address)
}
