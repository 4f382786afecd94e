/*
 * Runs a Robolectric test that installs the app's modules into an AppContext host and calls them
 * by module and function name, printing each result. The contact helpers are called directly
 * inside runBlocking because they are suspend functions. The notification and widget sections work
 * by sending a PendingIntent and then idling the main looper, so receivers run before their
 * effects are read back. The host is destroyed at the end.
 */
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import expo.modules.contacts.next.AddressAdd
import expo.modules.contacts.next.AddressesGetAll
import expo.modules.contacts.next.ContactDetailsFormatter
import expo.modules.contacts.next.ContactsNextModule
import expo.modules.contacts.next.FamilyNameGetter
import expo.modules.contacts.next.FamilyNameSetter
import expo.modules.contacts.next.HasAnyContacts
import expo.modules.contacts.next.getJobTitle
import expo.modules.contacts.next.records.fields.AddressRecord
import expo.modules.contacts.next.records.fields.ContactField
import expo.modules.contacts.next.setJobTitle
import expo.modules.kotlin.AppContext
import expo.modules.lifeanchorclipboard.LifeAnchorClipboardModule
import expo.modules.lifeanchorfocuslive.LifeAnchorFocusLiveModule
import expo.modules.lifeanchorwidgets.LifeAnchorWidgetsModule
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.pritadex.lifeanchor.widget.NextTask
import uk.pritadex.lifeanchor.widget.TodayTimeline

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

    // The clipboard is then read back from the system ClipboardManager to show that setText wrote
    // to it.
    println("LifeAnchorClipboard.setText(\"Buy milk\", false) -> " + host.call("LifeAnchorClipboard", "setText", "Buy milk", false))
    val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
    println("clipboard now holds: " + clipboard.primaryClip?.getItemAt(0)?.text)

    // Contact helpers, on a contact in the in-memory expo-contacts stand-in.
    val contacts = ContactsNextModule().also { host.install(it) }
    val contact = contacts.contactRepository.create()
    // runBlocking is needed because the getters, setters and AddressAdd are suspend functions and
    // the test method is not.
    runBlocking {
      FamilyNameSetter()(contact, "Lovelace")
      contact.setJobTitle("Programmer")
      println("family name -> " + FamilyNameGetter()(contact) + ", job title -> " + contact.getJobTitle())
      println("address added, id -> " + AddressAdd.invoke(contact, AddressRecord.New("home", "12 St James's Sq", "London")))
      println("addresses -> " + AddressesGetAll.invoke(contact))
      println("details (familyName, addresses) -> " + ContactDetailsFormatter()(contact, setOf(ContactField.FAMILY_NAME, ContactField.ADDRESSES)))
      println("has any contacts -> " + HasAnyContacts(contacts)())
    }

    // The focus notification: a 25-minute countdown, paused from the notification's own button.
    host.install(LifeAnchorFocusLiveModule())
    // The anchor is now plus 1,500,000 ms, which is 1,500 seconds or 25 minutes, matching
    // totalSeconds.
    val focus = """{"sessionId":"s1","title":"Write the report","mode":"countdown","running":true,
      "anchorMs":${System.currentTimeMillis() + 1_500_000},"totalSeconds":1500}"""
    host.call("LifeAnchorFocusLive", "show", focus)
    val shade = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
    // The posted notification is read back by id 4271 from the shadowed NotificationManager.
    val shown = shade.getNotification(4271)
    println("notification: " + shown.extras.getCharSequence("android.title") + " / " + shown.extras.getCharSequence("android.text"))
    // Pressing Pause: the system sends the button's PendingIntent, and the receiver runs on the main looper.
    shown.actions.first { it.title == "Pause" }.actionIntent.send()
    shadowOf(Looper.getMainLooper()).idle()
    // Re-reading id 4271 shows the text left after Pause, and sentEvents lists the first element
    // of each event sent to the host.
    println("after Pause: " + shade.getNotification(4271).extras.getCharSequence("android.text") + "; events sent: " + host.sentEvents.map { it.first })
    println("LifeAnchorFocusLive.takeEvents() -> " + host.call("LifeAnchorFocusLive", "takeEvents"))
    host.call("LifeAnchorFocusLive", "stop")
    println("after stop, notifications shown: " + shade.size())

    // The widgets: place a NextTask widget, push a payload as the app does, then tap Done.
    host.install(LifeAnchorWidgetsModule())
    val widgets = AppWidgetManager.getInstance(app)
    // Both options are above zero, so render skips its fallback to the provider XML's minWidth and
    // minHeight.
    val widget = shadowOf(widgets).createWidget(NextTask::class.java, expo.modules.lifeanchorwidgets.R.layout.sw_loading)
    widgets.updateAppWidgetOptions(widget, Bundle().apply {
      putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250)
    })
    val now = System.currentTimeMillis()
    // The next task is t1, the task the button acts on, and slot t2 sits one hour ahead at now
    // plus 3,600,000 ms.
    host.call("LifeAnchorWidgets", "update", """{"generatedAt":$now,"next":{"id":"t1","title":"Write the report",
      "areaName":"Work","facts":"Work · 25 min"},"slots":[{"id":"t2","at":${now + 3_600_000},"title":"Call the bank"}]}""")
    println("LifeAnchorWidgets.placed() -> " + host.call("LifeAnchorWidgets", "placed"))
    println("the NextTask widget shows: " + shown(shadowOf(widgets).getViewFor(widget)))
    // performClick sends the button's PendingIntent, and idling the looper lets the provider
    // handle it before the view is read again.
    shadowOf(widgets).getViewFor(widget).findViewById<View>(expo.modules.lifeanchorwidgets.R.id.nt_b1).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    println("after tapping Done it shows: " + shown(shadowOf(widgets).getViewFor(widget)))
    // WidgetProvider.tap starts an activity on the tap's own link, so this data string is that
    // link.
    println("and the app was opened on: " + shadowOf(app).nextStartedActivity.dataString)
    // A TodayTimeline widget placed beside it shows the same payload as today's timeline.
    val today = shadowOf(widgets).createWidget(TodayTimeline::class.java, expo.modules.lifeanchorwidgets.R.layout.sw_loading)
    // The height here is 300 against NextTask's 250, still above zero, so no XML fallback applies.
    widgets.updateAppWidgetOptions(today, Bundle().apply {
      putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300)
    })
    println("the TodayTimeline widget shows: " + shown(shadowOf(widgets).getViewFor(today)))

    host.destroy()
  }

  /** The shown texts of a widget's views, in order. */
  private fun shown(v: View): String = when {
    // An invisible view contributes nothing, and its children are never visited.
    v.visibility != View.VISIBLE -> ""
    v is TextView -> if (v.text.isEmpty()) "" else "[${v.text}] "
    // Children are joined in index order, so texts A then B give "[A] [B] ".
    v is ViewGroup -> (0 until v.childCount).joinToString("") { shown(v.getChildAt(it)) }
    else -> ""
  }
}
