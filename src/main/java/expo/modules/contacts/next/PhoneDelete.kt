/*
 * Removes an existing phone record from the contact's phones and returns the result of that call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.PhoneRecord

object PhoneDelete {
  internal suspend fun invoke(
    contact: Contact,
    phone: PhoneRecord.Existing,
  ): Any? = contact.phones.delete(phone)
}
