package expo.modules.contacts.next

/**
 * Sets [Contact.department]
 */
suspend fun Contact.setDepartment(to: String?) =
  department.set(to)
