package expo.modules.contacts.next

/**
 * Sets [Contact.phoneticCompanyName]
 */
suspend fun Contact.setPhoneticCompanyName(to: String?) =
  phoneticCompanyName.set(to)
