package expo.modules.contacts.next

import expo.modules.contacts.next.records.form.EditFormOptions

// The options are accepted but not passed on to the edit form.
suspend fun editContactWithForm(contact: Contact, options: EditFormOptions?) = contact.editWithForm()
