/*
 * Tests the focus-timer notification of LifeAnchorFocusLiveModule, using Robolectric shadows of
 * NotificationManager, AlarmManager and the default vibrator, plus the module's shared
 * preferences. A show call passes a JSON session (id, title, mode, running flag, anchor time, held
 * seconds, total). The tests expect it to post an ongoing notification with Pause or Resume plus
 * Stop, save the session under "state", and schedule tick and completion alarms. Presses and
 * alarms are delivered by sending their PendingIntents and idling the main looper, after which the
 * notification, the saved state, and the events queued under "events" are checked. Several tests
 * depend on wall-clock time, so they sleep or measure time around each call.
 */
package expo.modules.lifeanchorfocuslive

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.VibratorManager
import expo.modules.kotlin.AppContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifeAnchorFocusLiveModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val host = AppContext(app).apply { install(LifeAnchorFocusLiveModule()) }
  private val manager = app.getSystemService(NotificationManager::class.java)
  private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
  private val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java).defaultVibrator)
  /**
   * This is the same preferences file the tests expect the module to write. Reading it directly
   * lets tests inspect the saved state and events, or corrupt them.
   */
  private val prefs = app.getSharedPreferences("life-anchor-focus-live", Context.MODE_PRIVATE)

  private fun now() = System.currentTimeMillis()

  /**
   * The defaults describe a running countdown ending 1,800,000 ms from now, with totalSeconds
   * fixed at 1800, and each caller overrides only what its case needs. The paused cases pass
   * anchorMs 0 and carry the remaining time in heldSeconds.
   */
  private fun show(
    sessionId: String = "s1", mode: String = "countdown", running: Boolean = true,
    anchorMs: Long = now() + 1_800_000, heldSeconds: Long = 0
  ) = host.call(
    "LifeAnchorFocusLive", "show",
    JSONObject().put("sessionId", sessionId).put("title", "Write").put("mode", mode).put("running", running)
      .put("anchorMs", anchorMs).put("heldSeconds", heldSeconds).put("totalSeconds", 1800).toString()
  )

  private fun call(fn: String) = host.call("LifeAnchorFocusLive", fn)
  /**
   * The tests expect 4271 as the id of the live timer notification and 4272 as the id of the
   * time's-up alert.
   */
  private fun live() = shadowOf(manager).getNotification(4271)
  private fun timeUp() = shadowOf(manager).getNotification(4272)
  private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
  private fun buttons() = live()!!.actions.map { it.title.toString() }
  private fun state() = prefs.getString("state", null)?.let { JSONObject(it) }
  /**
   * Returns the first scheduled alarm whose PendingIntent carries the given action, or null if
   * none does.
   */
  private fun alarm(action: String) =
    alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == action }

  /** Delivers a PendingIntent as the system does: sent, then the receiver runs on the main looper. */
  private fun fire(intent: PendingIntent) {
    intent.send()
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * Matches the action by its title, so it throws NoSuchElementException when that button isn't
   * showing.
   */
  private fun press(button: String) = fire(live()!!.actions.first { it.title == button }.actionIntent)

  @Test
  fun showPostsAndUpdatesTheNotificationWithItsAlarms() {
    val end = now() + 1_800_000
    show(anchorMs = end)
    val running = live()!!
    assertEquals("Write", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertTrue(text(running).startsWith("Ends at "))
    assertEquals(listOf("Pause", "Stop"), buttons())
    assertEquals(1800, running.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
    assertTrue(running.flags and Notification.FLAG_ONGOING_EVENT != 0)
    assertEquals(0x7f08010a, running.smallIcon.resId) // R.drawable.notification_icon
    // The completion alarm is pinned to the anchor exactly. The tick alarm is only bounded to
    // within 18 seconds of now, so its exact period can change without breaking this test.
    assertEquals(end, alarm(ACTION_COMPLETE)!!.triggerAtTime)
    assertTrue(alarm(ACTION_TICK)!!.triggerAtTime <= now() + 18_000)

    show(running = false, anchorMs = 0, heldSeconds = 300)
    // 300 held seconds render as minutes and seconds, 5:00. Pausing also clears every scheduled
    // alarm.
    assertEquals("Paused · 5:00 left", text(live()!!))
    assertEquals(listOf("Resume", "Stop"), buttons())
    assertTrue(alarms.scheduledAlarms.isEmpty())
  }

  @Test
  fun stopClearsTheSessionOrRaisesTimesUpAtTheEnd() {
    show() // also loads the classes, so the timed calls below run quickly
    call("stop")
    assertNull(live())
    assertNull(state())
    assertTrue(alarms.scheduledAlarms.isEmpty())

    val end = now() + 2_500
    show(anchorMs = end)
    // Waits until less than a second of the 2.5 s countdown remains. At that point stop is
    // expected to hide the live notification and raise the time's-up alert with vibration, instead
    // of simply clearing the session.
    while (now() < end - 1_000) Thread.sleep(20)
    call("stop")
    assertNull(live())
    assertEquals("Time's up", timeUp()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertTrue(vibrator.isVibrating)
    // A second stop, with no live session left, silences the vibrator.
    call("stop")
    assertFalse(vibrator.isVibrating)
  }

  @Test
  fun buttonsAndTicksReachTheSessionAndQueueEventsForJs() {
    val start = now()
    show(sessionId = "s7")
    press("Pause")
    assertEquals(listOf("Resume", "Stop"), buttons())
    // The pause press sends one onEvents signal with an empty map; the event itself stays queued
    // until takeEvents.
    assertEquals(listOf("onEvents" to emptyMap<String, Any?>()), host.sentEvents)
    press("Resume")
    assertEquals(listOf("Pause", "Stop"), buttons())
    // Cancelling the notification before firing the tick shows that a tick re-posts the
    // notification and schedules the next tick.
    manager.cancel(4271)
    fire(alarm(ACTION_TICK)!!.operation!!)
    assertNotNull(live())
    assertNotNull(alarm(ACTION_TICK))
    press("Stop")
    assertNull(live())
    // Three presses produce three onEvents signals, one per queued event.
    assertEquals(3, host.sentEvents.size)

    assertEquals(true, call("hasEvents"))
    val events = JSONArray(call("takeEvents") as String)
    // Events come out in press order, each with its type, the session id and a timestamp taken
    // during the test.
    assertEquals(listOf("pause", "resume", "stop"), (0 until events.length()).map { events.getJSONObject(it).getString("type") })
    assertEquals("s7", events.getJSONObject(2).getString("sessionId"))
    assertTrue(events.getJSONObject(0).getLong("at") in start..now())
    // takeEvents drains the queue, so afterwards hasEvents is false and a second take returns an
    // empty JSON array.
    assertEquals(false, call("hasEvents"))
    assertEquals("[]", call("takeEvents"))
  }

  @Test
  fun pauseRoundsRemainingUpAndElapsedDownAndResumeRebuildsTheAnchor() {
    show() // with the press, loads the classes, so the timed calls below run quickly
    press("Pause")
    // With 4,900 ms left, pausing a moment later leaves just under 4.9 s. That is rounded up to 5
    // held seconds, and the anchor is zeroed.
    show(anchorMs = now() + 4_900)
    press("Pause")
    assertEquals(5L, state()!!.getLong("heldSeconds"))
    assertEquals(0L, state()!!.getLong("anchorMs"))
    var before = now()
    press("Resume")
    // Resume rebuilds the end as the press time plus 5,000 ms, so the check allows for the window
    // between before and now.
    assertTrue(state()!!.getLong("anchorMs") in before + 5_000..now() + 5_000)

    // A stopwatch anchored 4,100 ms ago has about 4.1 s elapsed, which is rounded down to 4.
    // Resume then sets the anchor to 4,000 ms before the press.
    show(sessionId = "s2", mode = "stopwatch", anchorMs = now() - 4_100)
    press("Pause")
    assertEquals(4L, state()!!.getLong("heldSeconds"))
    before = now()
    press("Resume")
    assertTrue(state()!!.getLong("anchorMs") in before - 4_000..now() - 4_000)
  }

  @Test
  fun aSwipeStaysHiddenOnlyForTheSameSessionAndRunningState() {
    show()
    val swiped = live()!!
    manager.cancel(4271)
    // Firing the delete intent acts like a swipe: the tick alarm goes but the completion alarm
    // stays, and showing the same running session again posts nothing.
    fire(swiped.deleteIntent!!)
    assertNull(alarm(ACTION_TICK))
    assertNotNull(alarm(ACTION_COMPLETE))
    show()
    assertNull(live())

    show(running = false, anchorMs = 0, heldSeconds = 300)
    val paused = live()!!
    manager.cancel(4271)
    fire(paused.deleteIntent!!)
    // A paused session swiped away also stays hidden on a matching show.
    show(running = false, anchorMs = 0, heldSeconds = 300)
    assertNull(live())
    // A different session id gets past the hidden state and is posted.
    show(sessionId = "s2", running = false, anchorMs = 0, heldSeconds = 300)
    assertNotNull(live())
  }

  @Test
  fun theCompletionAlarmHasTwoSecondsOfSlack() {
    show() // loads the classes, so the timed calls below run quickly
    // A completion alarm firing with 5 s still left keeps the session running. One firing with 1.9
    // s left ends it: the state is cleared, the time's-up alert is posted and the device vibrates.
    show(anchorMs = now() + 5_000)
    fire(alarm(ACTION_COMPLETE)!!.operation!!)
    assertNotNull(live())
    assertNull(timeUp())

    show(anchorMs = now() + 1_900)
    fire(alarm(ACTION_COMPLETE)!!.operation!!)
    assertNull(live())
    assertNull(state())
    assertNotNull(timeUp())
    assertTrue(vibrator.isVibrating)
  }

  @Test
  fun aShowWhoseEndHasPassedClearsTheSession() {
    show()
    // An end only 500 ms away is treated as passed, leaving no notification, no saved state and no
    // alarms.
    show(anchorMs = now() + 500)
    assertNull(live())
    assertNull(state())
    assertTrue(alarms.scheduledAlarms.isEmpty())
  }

  @Test
  fun aCorruptSavedStateOrEventsValueIsReplaced() {
    // With malformed JSON saved as the state, a pause broadcast queues no event and the next show
    // still posts.
    prefs.edit().putString("state", "{oops").commit()
    app.sendBroadcast(Intent(app, FocusLiveReceiver::class.java).setAction(ACTION_PAUSE))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(false, call("hasEvents"))
    show()
    assertNotNull(live())

    // An unparseable events value is replaced, so after one pause the queue holds exactly that
    // pause.
    prefs.edit().putString("events", "not json").commit()
    press("Pause")
    val events = JSONArray(call("takeEvents") as String)
    assertEquals(1, events.length())
    assertEquals("pause", events.getJSONObject(0).getString("type"))
  }
}
