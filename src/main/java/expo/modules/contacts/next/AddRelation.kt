/*
 * Suspends while appending a new relation record to the contact's relations, returning the result
 * of that add call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord

internal suspend fun addRelation(
  contact: Contact,
  relation: RelationRecord.New
) = contact.relations.add(relation)
