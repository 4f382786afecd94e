// Stand-in for expo-contacts' SkipFormatter (see ../Contact.kt): names a contact's details for JS
// (GIVEN_NAME as givenName), skipping the fields that were not chosen (null chooses them all).
package expo.modules.contacts.next.records

import expo.modules.contacts.next.records.fields.ContactField

class SkipFormatter(private val fields: Set<ContactField>?) {
  fun format(details: Map<ContactField, Any?>): Map<String, Any?> =
    details.filterKeys { fields == null || it in fields }.mapKeys { (field) -> field.name.lowercase().replace(Regex("_(.)")) { it.groupValues[1].uppercase() } }
}
