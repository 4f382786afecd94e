import expo.modules.contacts.next.AddressAdd117
import expo.modules.contacts.next.AddressesGetAll114
import expo.modules.contacts.next.ContactDetailsFormatter3
import expo.modules.contacts.next.ContactsNextModule
import expo.modules.contacts.next.FamilyNameGetter20
import expo.modules.contacts.next.FamilyNameSetter23
import expo.modules.contacts.next.HasAnyContacts183
import expo.modules.contacts.next.getJobTitle
import expo.modules.contacts.next.records.fields.AddressRecord
import expo.modules.contacts.next.records.fields.ContactField
import expo.modules.contacts.next.setJobTitle
import expo.modules.kotlin.AppContext
import kotlinx.coroutines.runBlocking
import expo.modules.lifeanchorclipboard.LifeAnchorClipboardModule
import expo.modules.lifeanchorfocuslive.LifeAnchorFocusLiveModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start example: does the Expo host's part under Robolectric. It installs the modules through
 * the host stand-in and calls them as the app's JS does, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    val host = AppContext(app)
    host.install(LifeAnchorClipboardModule())

    println("LifeAnchorClipboard.setText(\"Buy milk\", false) -> " + host.call("LifeAnchorClipboard", "setText", "Buy milk", false))
    val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
    println("clipboard now holds: " + clipboard.primaryClip?.getItemAt(0)?.text)

    // Contact helpers, on a contact in the in-memory expo-contacts stand-in.
    val contacts = ContactsNextModule().also { host.install(it) }
    val contact = contacts.contactRepository.create()
    runBlocking {
      FamilyNameSetter23()(contact, "Lovelace")
      contact.setJobTitle("Programmer")
      println("family name -> " + FamilyNameGetter20()(contact) + ", job title -> " + contact.getJobTitle())
      println("address added, id -> " + AddressAdd117.invoke(contact, AddressRecord.New("home", "12 St James's Sq", "London")))
      println("addresses -> " + AddressesGetAll114.invoke(contact))
      println("details (familyName, addresses) -> " + ContactDetailsFormatter3()(contact, setOf(ContactField.FAMILY_NAME, ContactField.ADDRESSES)))
      println("has any contacts -> " + HasAnyContacts183(contacts)())
    }

    // The focus notification: a 25-minute countdown, paused from the notification's own button.
    host.install(LifeAnchorFocusLiveModule())
    val focus = """{"sessionId":"s1","title":"Write the report","mode":"countdown","running":true,
      "anchorMs":${System.currentTimeMillis() + 1_500_000},"totalSeconds":1500}"""
    host.call("LifeAnchorFocusLive", "show", focus)
    val shade = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
    val shown = shade.getNotification(4271)
    println("notification: " + shown.extras.getCharSequence("android.title") + " / " + shown.extras.getCharSequence("android.text"))
    // Pressing Pause: the system sends the button's PendingIntent, and the receiver runs on the main looper.
    shown.actions.first { it.title == "Pause" }.actionIntent.send()
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    println("after Pause: " + shade.getNotification(4271).extras.getCharSequence("android.text") + "; events sent: " + host.sentEvents.map { it.first })
    println("LifeAnchorFocusLive.takeEvents() -> " + host.call("LifeAnchorFocusLive", "takeEvents"))
    host.call("LifeAnchorFocusLive", "stop")
    println("after stop, notifications shown: " + shade.size())

    host.destroy()
  }
}
