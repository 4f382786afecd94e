package expo.modules.contacts.next

/**
 * Returns every existing address of the contact, as reported by its addresses field.
 */
object AddressesGetAll {
  /**
   * Returns all existing addresses for the contact.
   */
  @Suppress("unused")
  internal suspend fun invoke(contact: Contact): Any? = contact.addresses.getAll()
}
