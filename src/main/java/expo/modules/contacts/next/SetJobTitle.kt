package expo.modules.contacts.next

/**
 * Sets [Contact.jobTitle]
 */
suspend fun Contact.setJobTitle(to: String?) =
  jobTitle.set(to)
