package expo.modules.contacts.next

/**
 * Returns [Contact.note]
 */
suspend fun Contact.getNote(): String? =
  note.get()
