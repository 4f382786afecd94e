package expo.modules.contacts.next

/**
 * Returns every existing date of the contact, as reported by its dates field.
 */
object DatesGetAll {
  /**
   * Returns all existing dates for the contact.
   */
  @Suppress("unused")
  internal suspend fun invoke(contact: Contact): Any? = contact.dates.getAll()
}
