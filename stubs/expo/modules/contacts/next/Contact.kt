// Stand-in for expo-contacts' ContactsNextModule, its contact repository and Contact, which run only
// inside the Expo runtime. In memory, with the members that the helpers call: contacts live in the
// repository, a text field reads back what was set, a list entry gets an id when added and is
// updated or deleted by it, details hold only the chosen fields, and the edit form opens the
// system contact editor.
package expo.modules.contacts.next

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import expo.modules.contacts.next.records.fields.AddressRecord
import expo.modules.contacts.next.records.fields.ContactField
import expo.modules.contacts.next.records.fields.DateRecord
import expo.modules.contacts.next.records.fields.ExistingRecord
import expo.modules.contacts.next.records.fields.ExtraNameRecord
import expo.modules.contacts.next.records.fields.NewRecord
import expo.modules.contacts.next.records.fields.PhoneRecord
import expo.modules.contacts.next.records.fields.RelationRecord
import expo.modules.contacts.next.records.fields.UrlAddressRecord
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ContactsNextModule : Module() {
  val contactRepository by lazy { ContactRepository(appContext.reactContext!!) }

  override fun definition() = ModuleDefinition { Name("ExpoContactsNext") }
}

class ContactRepository(val context: Context) {
  val contacts = linkedMapOf<String, Contact>()
  private var lastId = 0L

  fun nextId() = (++lastId).toString()

  fun create() = Contact(nextId(), this).also { contacts[it.id] = it }
}

class Contact(val id: String, private val repository: ContactRepository) {
  private val details = linkedMapOf<ContactField, () -> Any?>()

  val givenName = text(ContactField.GIVEN_NAME)
  val middleName = text(ContactField.MIDDLE_NAME)
  val familyName = text(ContactField.FAMILY_NAME)
  val prefix = text(ContactField.PREFIX)
  val suffix = text(ContactField.SUFFIX)
  val phoneticGivenName = text(ContactField.PHONETIC_GIVEN_NAME)
  val phoneticMiddleName = text(ContactField.PHONETIC_MIDDLE_NAME)
  val phoneticFamilyName = text(ContactField.PHONETIC_FAMILY_NAME)
  val company = text(ContactField.COMPANY)
  val department = text(ContactField.DEPARTMENT)
  val jobTitle = text(ContactField.JOB_TITLE)
  val phoneticCompanyName = text(ContactField.PHONETIC_COMPANY_NAME)
  val note = text(ContactField.NOTE)
  val addresses = list<AddressRecord.New, AddressRecord.Existing>(ContactField.ADDRESSES)
  val dates = list<DateRecord.New, DateRecord.Existing>(ContactField.DATES)
  val extraNames = list<ExtraNameRecord.New, ExtraNameRecord.Existing>(ContactField.EXTRA_NAMES)
  val phones = list<PhoneRecord.New, PhoneRecord.Existing>(ContactField.PHONES)
  val relations = list<RelationRecord.New, RelationRecord.Existing>(ContactField.RELATIONS)
  val urlAddresses = list<UrlAddressRecord.New, UrlAddressRecord.Existing>(ContactField.URL_ADDRESSES)

  private fun text(field: ContactField) = TextField().also { details[field] = it::get }

  private fun <N : NewRecord<E>, E : ExistingRecord> list(field: ContactField) =
    ListField<N, E>(repository::nextId).also { details[field] = it::getAll }

  /** The chosen fields' values; null chooses them all. */
  fun getDetails(fields: Set<ContactField>?) =
    details.filterKeys { fields == null || it in fields }.mapValues { it.value() }

  fun delete() = repository.contacts.remove(id) != null

  /** Opens the system contact editor on this contact. */
  fun editWithForm() {
    val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)
    repository.context.startActivity(Intent(Intent.ACTION_EDIT, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  companion object {
    fun hasAny(repository: ContactRepository) = repository.contacts.isNotEmpty()
  }
}

class TextField {
  private var value: String? = null

  fun get() = value

  fun set(to: String?) {
    value = to
  }
}

class ListField<N : NewRecord<E>, E : ExistingRecord>(private val nextId: () -> String) {
  private val entries = linkedMapOf<String, E>()

  /** Stores the entry under a new id and returns the id. */
  fun add(entry: N) = nextId().also { entries[it] = entry.withId(it) }

  fun getAll() = entries.values.toList()

  fun update(entry: E) = entries.replace(entry.id, entry) != null

  fun delete(entry: E) = entries.remove(entry.id) != null
}
