/*
 * Suspends while updating the contact's extra names with the given existing record, returning the
 * result of the update call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.ExtraNameRecord

internal suspend fun updateExtraName(
  contact: Contact,
  existing: ExtraNameRecord.Existing
) = contact.extraNames.update(existing)
