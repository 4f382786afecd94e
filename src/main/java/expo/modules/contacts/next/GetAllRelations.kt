/*
 * Suspends to fetch the contact's relations through getAll, returning that call's result
 * unchanged.
 */
package expo.modules.contacts.next

internal suspend fun getAllRelations(contact: Contact) =
  contact.relations.getAll()
