/*
 * Checks that the contact helpers of ContactsNextModule read back what they write, using a contact
 * created through the module's repository and run under Robolectric. The helpers come in several
 * calling styles: functor objects called with the contact and a value, functors called with one
 * argument array, top-level functions, and extension methods on the contact. Each value is written
 * in one style and read in another, so a setter and getter that disagree fail an equality check.
 * List fields go through add, update by id, delete by id, then a full read. The last two tests
 * cover detail formatting, the edit intent, deletion and the has-any query.
 */
package expo.modules.contacts.next

import android.content.Intent
import android.provider.ContactsContract
import expo.modules.contacts.next.records.fields.AddressRecord
import expo.modules.contacts.next.records.fields.ContactField
import expo.modules.contacts.next.records.fields.DateRecord
import expo.modules.contacts.next.records.fields.ExtraNameRecord
import expo.modules.contacts.next.records.fields.PhoneRecord
import expo.modules.contacts.next.records.fields.RelationRecord
import expo.modules.contacts.next.records.fields.UrlAddressRecord
import expo.modules.kotlin.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactHelpersTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * The module is installed into an AppContext built on the Robolectric application before its
   * repository is touched. JUnit makes a new instance for each test, so every test gets its own
   * module and a freshly created contact.
   */
  private val module = ContactsNextModule().also { AppContext(app).install(it) }
  private val contact = module.contactRepository.create()

  @Test
  fun namesCompanyAndNoteReadBackWhatTheHelpersSet() = runBlocking {
    contact.givenName.set("Ada")
    contact.note.set("met at the library")
    FamilyNameSetter()(contact, "Lovelace")
    MiddleNameSetter()(contact, "King")
    // The array form belongs to the helper, not the field. PrefixSetter takes arrayOf(contact,
    // value) while PrefixGetter takes the contact alone, and SuffixGetter takes a one-element
    // array.
    PrefixSetter()(arrayOf(contact, "Lady"))
    SuffixSetter()(arrayOf(contact, "Jr"))
    PhoneticGivenNameSetter()(arrayOf(contact, "AY-da"))
    // Setter and getter names follow different patterns for the same field, such as
    // SetPhoneticMiddleName paired with PhoneticMiddleNameGetter, so both names have to be looked
    // up when one changes.
    SetPhoneticMiddleName()(contact, "KING")
    SetPhoneticFamilyName()(contact, "LUV-lays")
    SetCompany()(contact, "Analytical Engines")
    contact.setDepartment("Research")
    contact.setJobTitle("Programmer")
    contact.setPhoneticCompanyName("AN-a-lit-i-cal")

    // givenName is written through the property but read with getGivenName, and department is
    // written with an extension but read with GetDepartment, so both paths of each field are
    // exercised.
    assertEquals("Ada", getGivenName(contact))
    assertEquals("Lovelace", FamilyNameGetter()(contact))
    assertEquals("King", MiddleNameGetter()(contact))
    assertEquals("Lady", PrefixGetter()(contact))
    assertEquals("Jr", SuffixGetter()(arrayOf(contact)))
    assertEquals("AY-da", PhoneticGivenNameGetter()(arrayOf(contact)))
    assertEquals("KING", PhoneticMiddleNameGetter()(arrayOf(contact)))
    assertEquals("LUV-lays", GetPhoneticFamilyName()(contact))
    assertEquals("Analytical Engines", GetCompany()(contact))
    assertEquals("Research", GetDepartment()(contact))
    assertEquals("Programmer", contact.getJobTitle())
    assertEquals("AN-a-lit-i-cal", contact.getPhoneticCompanyName())
    assertEquals("met at the library", contact.getNote())

    // A null value goes through to the field and clears it.
    SetCompany()(contact, null)
    assertNull(GetCompany()(contact))
  }

  @Test
  fun listEntriesGetAnIdWhenAddedAndAreUpdatedOrDeletedByIt() = runBlocking {
    // AddressAdd returns the new entry's id, cast here to String. That id is what an Existing
    // record carries to update or delete the entry.
    val home = AddressAdd.invoke(contact, AddressRecord.New("home", "12 St James's Sq", "London")) as String
    AddressAdd.invoke(contact, AddressRecord.New("work", "1 Dorset St", "London"))
    AddressUpdate.invoke(contact, AddressRecord.Existing(home, "home", "10 Great Cumberland Pl", "London"))
    // The work address is picked from the read-back list by index 1, so this relies on getAll
    // returning entries in the order they were added.
    val work = (AddressesGetAll.invoke(contact) as List<*>)[1] as AddressRecord.Existing
    AddressDelete.invoke(contact, work)
    // After the update and the delete, only the home entry is left, under its original id and with
    // the new street.
    assertEquals(listOf(AddressRecord.Existing(home, "home", "10 Great Cumberland Pl", "London")), AddressesGetAll.invoke(contact))

    val mother = addRelation(contact, RelationRecord.New("mother", "Anne"))
    val father = addRelation(contact, RelationRecord.New("father", "George"))
    updateRelation(contact, RelationRecord.Existing(mother, "mother", "Anne Isabella"))
    deleteRelation(contact, RelationRecord.Existing(father, "father", "George"))
    assertEquals(listOf(RelationRecord.Existing(mother, "mother", "Anne Isabella")), getAllRelations(contact))

    val site = addUrlAddress(contact, UrlAddressRecord.New("home", "http://ada.example"))
    val blog = addUrlAddress(contact, UrlAddressRecord.New("blog", "http://notes.example"))
    updateUrlAddress(contact, UrlAddressRecord.Existing(site, "home", "https://ada.example"))
    deleteUrlAddress(contact, UrlAddressRecord.Existing(blog, "blog", "http://notes.example"))
    assertEquals(listOf(UrlAddressRecord.Existing(site, "home", "https://ada.example")), getAllUrlAddresses(contact))

    // Extra names are added through the contact's list property rather than a helper. The ids it
    // returns still work with the top-level update and delete functions.
    val nickname = contact.extraNames.add(ExtraNameRecord.New("nickname", "Enchantress"))
    val maiden = contact.extraNames.add(ExtraNameRecord.New("maiden", "Byron"))
    updateExtraName(contact, ExtraNameRecord.Existing(nickname, "nickname", "Enchantress of Numbers"))
    deleteExtraName(contact, ExtraNameRecord.Existing(maiden, "maiden", "Byron"))
    assertEquals(listOf(ExtraNameRecord.Existing(nickname, "nickname", "Enchantress of Numbers")), contact.extraNames.getAll())

    val phone = contact.phones.add(PhoneRecord.New("mobile", "+44 20 7946 0000"))
    PhoneDelete.invoke(contact, PhoneRecord.Existing(phone, "mobile", "+44 20 7946 0000"))
    // Deleting the only phone leaves getAll returning an empty list, not null.
    assertEquals(emptyList<Any>(), contact.phones.getAll())

    val birthday = contact.dates.add(DateRecord.New("birthday", "1815-12-10"))
    // The date string comes back exactly as it was stored.
    assertEquals(listOf(DateRecord.Existing(birthday, "birthday", "1815-12-10")), DatesGetAll.invoke(contact))
  }

  @Test
  fun deleteEditFormDetailsAndHasAnyWorkOnTheRepositorysContacts() = runBlocking {
    contact.givenName.set("Ada")
    contact.company.set("Analytical Engines")
    AddressAdd.invoke(contact, AddressRecord.New("home", "12 St James's Sq", "London"))

    // A set of two fields yields a map with exactly two keys, named in camelCase rather than by
    // the enum constants.
    val details = ContactDetailsFormatter()(contact, setOf(ContactField.GIVEN_NAME, ContactField.ADDRESSES))
    assertEquals(setOf("givenName", "addresses"), details.keys)
    assertEquals("Ada", details["givenName"])

    // Robolectric records the started activity instead of launching it, so nextStartedActivity
    // reads back the ACTION_EDIT intent whose data is the contact's URI under
    // Contacts.CONTENT_URI.
    editContactWithForm(contact, null)
    val intent = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_EDIT, intent.action)
    assertEquals(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(contact.id).build(), intent.data)

    // One HasAnyContacts instance is asked twice. The repository holds only this test's contact,
    // so the answer flips from true to false once DeleteContact reports success.
    val hasAny = HasAnyContacts(module)
    assertEquals(true, hasAny())
    assertEquals(true, DeleteContact()(contact))
    assertEquals(false, hasAny())
  }

  @Test
  fun detailsWithoutAChoiceHoldEveryField() = runBlocking {
    contact.note.set("met at the library")
    // Passing null instead of a field set returns one entry per ContactField value, and a list
    // that was never filled, such as phones, appears as an empty list.
    val details = ContactDetailsFormatter()(contact, null)
    assertEquals(ContactField.entries.size, details.size)
    assertEquals("met at the library", details["note"])
    assertEquals(emptyList<Any>(), details["phones"])
  }
}
