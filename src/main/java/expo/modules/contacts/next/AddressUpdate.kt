package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.AddressRecord

/**
 * Requires AddressRecord.Existing, since an update needs an address already stored on the contact,
 * not a new one.
 */
object AddressUpdate {
  /**
   * Updates an existing address of the contact.
   */
  @Suppress("unused")
  internal suspend fun invoke(contact: Contact, address: AddressRecord.Existing): Any? = contact.addresses.update(address)
}
