/*
 * Suspends while the contact's relations collection deletes one existing relation record.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord

suspend fun deleteRelation(contact: Contact, existing: RelationRecord.Existing) = contact.relations.delete(existing)
