package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.AddressRecord

/**
 * Requires AddressRecord.Existing, since only an address already stored on the contact can be
 * deleted from it.
 */
object AddressDelete {
  /**
   * Deletes an existing address from the contact.
   */
  @Suppress("unused")
  internal suspend fun invoke(contact: Contact, address: AddressRecord.Existing): Any? = contact.addresses.delete(address)
}
