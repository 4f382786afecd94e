/*
 * Suspends while deleting an existing extra-name record from the contact, returning the result of
 * the delete call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.ExtraNameRecord

internal suspend fun deleteExtraName(
  contact: Contact,
  existing: ExtraNameRecord.Existing
) = contact.extraNames.delete(existing)
