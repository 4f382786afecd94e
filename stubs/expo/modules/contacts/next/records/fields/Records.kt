// Stand-in for expo-contacts' field records and ContactField (see ../../Contact.kt): a list entry's
// New kind, not yet stored, and its Existing kind, with the id it got when it was added.
package expo.modules.contacts.next.records.fields

/**
 * Names the contact fields, the text ones first and then the list ones, and pairs each list
 * entry's New record with an Existing one: withId copies the New record's fields into an Existing
 * record that carries the given id.
 */
enum class ContactField {
  GIVEN_NAME, MIDDLE_NAME, FAMILY_NAME, PREFIX, SUFFIX,
  PHONETIC_GIVEN_NAME, PHONETIC_MIDDLE_NAME, PHONETIC_FAMILY_NAME,
  COMPANY, DEPARTMENT, JOB_TITLE, PHONETIC_COMPANY_NAME, NOTE,
  ADDRESSES, DATES, EXTRA_NAMES, PHONES, RELATIONS, URL_ADDRESSES
}

interface NewRecord<E> {
  fun withId(id: String): E
}

interface ExistingRecord {
  val id: String
}

sealed interface AddressRecord {
  data class New(val label: String?, val street: String?, val city: String?) : AddressRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, street, city)
  }
  data class Existing(override val id: String, val label: String?, val street: String?, val city: String?) : AddressRecord, ExistingRecord
}

sealed interface DateRecord {
  data class New(val label: String?, val date: String) : DateRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, date)
  }
  data class Existing(override val id: String, val label: String?, val date: String) : DateRecord, ExistingRecord
}

sealed interface ExtraNameRecord {
  data class New(val label: String?, val name: String) : ExtraNameRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, name)
  }
  data class Existing(override val id: String, val label: String?, val name: String) : ExtraNameRecord, ExistingRecord
}

sealed interface PhoneRecord {
  data class New(val label: String?, val number: String) : PhoneRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, number)
  }
  data class Existing(override val id: String, val label: String?, val number: String) : PhoneRecord, ExistingRecord
}

sealed interface RelationRecord {
  data class New(val label: String?, val name: String) : RelationRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, name)
  }
  data class Existing(override val id: String, val label: String?, val name: String) : RelationRecord, ExistingRecord
}

sealed interface UrlAddressRecord {
  data class New(val label: String?, val url: String) : UrlAddressRecord, NewRecord<Existing> {
    override fun withId(id: String) = Existing(id, label, url)
  }
  data class Existing(override val id: String, val label: String?, val url: String) : UrlAddressRecord, ExistingRecord
}
