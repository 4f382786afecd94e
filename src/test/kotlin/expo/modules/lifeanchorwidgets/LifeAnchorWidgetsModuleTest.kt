/*
 * Tests the home-screen widgets of LifeAnchorWidgetsModule under Robolectric. Widgets are placed
 * through the ShadowAppWidgetManager, given size options, and fed a JSON payload via the module's
 * update call, then read back as the visible text of their views joined with "|". The top-level
 * helpers build that payload (one next task, one later slot, one untimed task, plus extra
 * members), a focus member, and the text dump. The tests cover rendering per size and style, the
 * tap echo saved by WidgetStore and the alarms that expire it, the deep link each tap opens, and
 * pinning with the placed list.
 */
package expo.modules.lifeanchorwidgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.pritadex.lifeanchor.widget.NextTask
import uk.pritadex.lifeanchor.widget.TodayTimeline

/**
 * These are the next task's members without braces, so a test can splice further members such as
 * dueAt into the same object.
 */
const val NEXT = """"id":"t1","title":"Write report","areaName":"Work","facts":"Work · 25m","factsNoArea":"25m","focusMinutes":25"""

/** Write report up next, Call mum later today, Buy milk untimed; [extra] members add to or replace these. */
fun payload(now: Long, vararg extra: String) = """{"generatedAt":${now - 60_000},"next":{$NEXT},"slots":[{"id":"s1",
  "at":${now + 7_200_000},"title":"Call mum"}],"untimed":[{"id":"u1","title":"Buy milk","label":"Any time"}]${extra.joinToString("") { ",$it" }}}"""

/**
 * Builds a focus member for task t1 that started 600,000 ms (ten minutes) before now; more
 * supplies the mode and timing members verbatim.
 */
fun focus(now: Long, more: String) = """"focus":{"taskId":"t1","startedAt":${now - 600_000},$more}"""

/** The text of every shown TextView under [v], each followed by "|". */
fun texts(v: View): String = when {
  // Invisible or gone views contribute nothing, and neither do their children, so the dump holds
  // only what would be seen.
  v.visibility != View.VISIBLE -> ""
  v is TextView -> "${v.text}|"
  // Children are walked in order, so "|" marks let assertions check that two texts sit next to
  // each other.
  v is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
  else -> ""
}

@RunWith(RobolectricTestRunner::class)
class LifeAnchorWidgetsModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val host = AppContext(app).apply { install(LifeAnchorWidgetsModule()) }
  private val manager = AppWidgetManager.getInstance(app)
  private val widgets = shadowOf(manager)
  /**
   * One timestamp per test instance, so every payload time and expected offset in a test shares
   * the same base.
   */
  private val now = System.currentTimeMillis()

  /**
   * Creates the widget with the sw_loading layout, then sets its size options. The tests treat
   * 300x300 as tall and 300x120 as short.
   */
  private fun place(provider: Class<out AppWidgetProvider>, w: Int = 300, h: Int = 300) =
    widgets.createWidget(provider, R.layout.sw_loading).also { resize(it, w, h) }

  private fun resize(id: Int, w: Int, h: Int) = manager.updateAppWidgetOptions(id, Bundle().apply {
    putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, w); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, h)
  })

  private fun shown(id: Int) = texts(widgets.getViewFor(id))
  private fun update(json: String) = host.call("LifeAnchorWidgets", "update", json)
  /**
   * Idling the main looper after the click lets any broadcast it sent be handled before the
   * assertions run.
   */
  private fun tap(id: Int, viewId: Int) {
    widgets.getViewFor(id).findViewById<View>(viewId).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }
  /**
   * Assigning to a non-null Intent makes this throw if no activity was started.
   */
  private fun opened(): Intent = shadowOf(app).nextStartedActivity
  private fun link(action: String, task: String) = "lifeanchor://widget?action=$action&task=$task"

  @Test
  fun updateRendersEveryPlacedWidgetAtItsSizeInTheThemesLookAndColours() {
    val tall = place(NextTask::class.java)
    val short = place(NextTask::class.java, 300, 120)
    val today = place(TodayTimeline::class.java)
    update(payload(now, """"theme":{"mode":"dark","style":"split","light":{"ink":"#111111"},"dark":{"ink":"#EEEEEE"}}"""))

    // 0xFFEEEEEE is the dark ink #EEEEEE at full alpha, picked because the theme's mode is dark.
    assertEquals(0xFFEEEEEE.toInt(), widgets.getViewFor(tall).findViewById<TextView>(R.id.nt_title).currentTextColor)
    // Split: the area in a chip. The tall one lists the later lines; the short one is compact.
    assertTrue(shown(tall), shown(tall).startsWith("Work|") && shown(tall).contains("|Write report|25m|") && shown(tall).contains("|Buy milk|"))
    // The short widget is compact: the title is followed straight by the Done button, with no
    // later lines.
    assertTrue(shown(short), shown(short).startsWith("Work|") && shown(short).contains("|Write report|Done|"))
    assertTrue(shown(today), shown(today).startsWith("TODAY|"))
  }

  @Test
  fun nextTaskShowsThePickedStateInEachLook() {
    val id = place(NextTask::class.java)
    // Each payload is paired with a fragment expected in every style, compared in lower case. The
    // empty string and signedIn false both lead to the sign-in prompt, and an endsAt already past
    // offers +5 min.
    val cases = listOf(
      "" to "Sign in to Life Anchor|",
      payload(now, """"signedIn":false""") to "Sign in to Life Anchor|",
      payload(now) to "Write report|",
      payload(now, """"next":{$NEXT,"dueAt":${now - 3_600_000}}""") to "verdue",
      payload(now, focus(now, """"mode":"countdown","endsAt":${now + 900_000},"plannedSeconds":1500""")) to "left|",
      payload(now, focus(now, """"mode":"stopwatch"""")) to "so far|",
      payload(now, focus(now, """"mode":"countdown","endsAt":${now + 900_000},"paused":900,"pausedAt":${now - 5000}""")) to "Resume|",
      payload(now, focus(now, """"mode":"countdown","endsAt":${now - 1000},"plannedSeconds":1500""")) to "+5 min|",
      payload(now, """"next":null,"doneToday":2""") to "Nothing is pressing.|",
    )
    for (style in listOf("classic", "split", "ribbon", "stage")) {
      for ((json, expected) in cases) {
        // The theme is inserted by replacing the untimed key. The empty-string case has no such
        // key, so it renders without a style.
        update(json.replace("\"untimed\"", """"theme":{"style":"$style"},"untimed""""))
        assertTrue("$style: $expected in ${shown(id)}", shown(id).lowercase().contains(expected.lowercase()))
      }
    }
    // Up next shows the later lines; overdue is not said of a task due later.
    update(payload(now))
    assertTrue(shown(id).contains("Call mum|") && !shown(id).lowercase().contains("overdue"))
    // The just-done echo of a tap made after the payload, in each look.
    WidgetStore.saveTap(app, WidgetOptimistic("t1", "DONE", System.currentTimeMillis(), "Write report", true))
    for (style in listOf("classic", "split", "ribbon", "stage")) {
      update(payload(now, """"theme":{"style":"$style"}"""))
      assertTrue("$style: ${shown(id)}", shown(id).contains("Write report|") && shown(id).contains("Undo|") && !shown(id).lowercase().contains("focus"))
    }
  }

  @Test
  fun aTapIsEchoedHandedToTheAppOnItsLinkAndExpires() {
    val id = place(NextTask::class.java)
    update(payload(now))
    tap(id, R.id.nt_b1)
    // The tap time isn't known in advance, so the expected value reuses tap.at.
    val tap = WidgetStore.tap(app)!!
    assertEquals(WidgetOptimistic("t1", "DONE", tap.at, "Write report", true), tap)
    assertTrue(shown(id), shown(id).contains("Undo|"))
    assertEquals(link("DONE", "t1"), opened().dataString)
    // Re-rendered when the show window and the cap run out.
    val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    // Two re-render alarms are set, 8 s and 20 s after the tap. Ageing the tap by 20 s and firing
    // both alarms brings back the plain Done button without Undo.
    assertEquals(listOf(8_000L, 20_000L), alarms.scheduledAlarms.map { it.triggerAtTime - tap.at }.sorted())
    WidgetStore.saveTap(app, tap.copy(at = tap.at - 20_000))
    alarms.scheduledAlarms.forEach { alarms.fireAlarm(it) }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(shown(id), shown(id).contains("Done|") && !shown(id).contains("Undo|"))

    // Each button sends its action, a tick too (to its own widget's provider).
    val countdown = """"mode":"countdown","endsAt":${now + 900_000},"plannedSeconds":1500"""
    val taps = listOf(
      Triple(payload(now), R.id.nt_b2, "FOCUS"), Triple(payload(now), R.id.nt_b3, "SNOOZE"),
      Triple(payload(now, focus(now, countdown)), R.id.nt_b2, "PAUSE"), Triple(payload(now, focus(now, countdown)), R.id.nt_b3, "STOP"),
      Triple(payload(now, focus(now, "$countdown,\"paused\":900")), R.id.nt_b1, "RESUME"),
      Triple(payload(now, focus(now, """"mode":"countdown","endsAt":${now - 1000}""")), R.id.nt_b2, "EXTEND"),
    )
    for ((json, button, action) in taps) {
      // Dating the stored tap at 0 puts it far in the past, like the expired tap above, so each
      // update shows the payload's own buttons.
      WidgetStore.saveTap(app, tap.copy(at = 0))
      update(json)
      tap(id, button)
      assertEquals(link(action, "t1"), opened().dataString)
      assertEquals(action, WidgetStore.tap(app)!!.action)
    }
    update(payload(now))
    tap(id, R.id.nt_b1)
    opened()
    // After a DONE tap, the right-hand view sends UNDO and the widget shows Done again.
    tap(id, R.id.nt_right)
    assertEquals(link("UNDO", "t1"), opened().dataString)
    assertTrue(shown(id), shown(id).contains("Done|"))
    val today = place(TodayTimeline::class.java)
    // A TodayTimeline row tick sends DONE for the slot's id, s1, through that widget's own
    // provider.
    tap(today, R.id.r_tick)
    assertEquals(link("DONE", "s1"), opened().dataString)

    // The open links: the task, a later line's task, the overdue list, and the app.
    tap(id, android.R.id.background)
    assertEquals("lifeanchor://task/t1", opened().dataString)
    tap(id, R.id.l_root)
    assertEquals("lifeanchor://task/s1", opened().dataString)
    // With an overdue entry in otherDue, the right-hand view opens the overdue list.
    update(payload(now, """"otherDue":[${now - 1000}]"""))
    tap(id, R.id.nt_right)
    assertEquals("lifeanchor://overdue", opened().dataString)
    // With no payload, the first button opens the app's launcher activity instead of a link.
    update("")
    tap(id, R.id.nt_b1)
    assertTrue(opened().hasCategory(Intent.CATEGORY_LAUNCHER))
  }

  @Test
  fun requestPinAndPlacedAndTheSystemsUpdateAndAResizeRender() {
    assertEquals(emptyList<String>(), host.call("LifeAnchorWidgets", "placed"))
    // requestPin returns false until the shadow reports pinning as supported; after that, the
    // pinned widget appears in placed.
    assertEquals(false, host.call("LifeAnchorWidgets", "requestPin", "TodayTimeline"))
    widgets.setRequestPinAppWidgetSupported(true)
    assertEquals(true, host.call("LifeAnchorWidgets", "requestPin", "TodayTimeline"))
    assertEquals(listOf("TodayTimeline"), host.call("LifeAnchorWidgets", "placed"))
    // The system's update renders a new widget; with no payload it asks to sign in.
    val id = widgets.createWidget(NextTask::class.java, R.layout.sw_loading)
    assertTrue(shown(id), shown(id).contains("Sign in to Life Anchor|"))
    assertEquals(listOf("NextTask", "TodayTimeline"), host.call("LifeAnchorWidgets", "placed"))
    // Neither is sized by the launcher yet: each is drawn at its info's size, in every look.
    val pinned = WidgetRenderer.ids(app, WidgetRenderer.TODAY_TIMELINE).single()
    // Each triple pairs a style with a fragment expected on the timeline and the heading expected
    // at the start of the next-task widget.
    for ((style, today, next) in listOf(Triple("ribbon", "One thing left today.|", "DO NOW|"), Triple("stage", "Call mum|", "RECOMMENDED NOW|"))) {
      update(payload(now, """"theme":{"style":"$style"}"""))
      assertTrue(shown(pinned), shown(pinned).contains(today))
      assertTrue(shown(id), shown(id).startsWith(next) && shown(id).contains("|Write report|"))
    }
    update(payload(now))
    resize(id, 300, 300)
    // At 300x300 the next-task widget shows the facts line and the later slot; shrunk to 120 high,
    // it drops both.
    assertTrue(shown(id), shown(id).contains("|Work · 25m|") && shown(id).contains("|Call mum|"))
    resize(id, 300, 120)
    assertFalse(shown(id), shown(id).contains("|Work · 25m|") || shown(id).contains("|Call mum|"))
  }
}
