/*
 * Fetches the contact's details for the given fields and formats them into a map with a
 * SkipFormatter built from those fields.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.ContactField
import expo.modules.contacts.next.records.SkipFormatter

class ContactDetailsFormatter {
  suspend operator fun invoke(
    contact: Contact,
    fields: Set<ContactField>?
  ): Map<String, Any?> {
    val formatter = SkipFormatter(fields)
    return formatter.format(contact.getDetails(fields))
  }
}
