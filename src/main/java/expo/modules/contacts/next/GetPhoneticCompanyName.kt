package expo.modules.contacts.next

/**
 * Returns [Contact.phoneticCompanyName]
 */
suspend fun Contact.getPhoneticCompanyName(): String? =
  phoneticCompanyName.get()
