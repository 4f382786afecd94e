/*
 * Suspends while applying the given existing relation record to the contact's relations, returning
 * the result of the update call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord

internal suspend fun updateRelation(
  contact: Contact,
  existing: RelationRecord.Existing
) = contact.relations.update(existing)
