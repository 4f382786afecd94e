package expo.modules.contacts.next

/**
 * Returns [Contact.jobTitle]
 */
suspend fun Contact.getJobTitle(): String? =
  jobTitle.get()
