package expo.modules.lifeanchorwidgets

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Every time in the payloads is built from this one instant, so a slow run can't move a task
   * across a boundary.
   */
  private val now = System.currentTimeMillis()
  /**
   * A countdown with 15 minutes left (900_000 ms) of a planned 25 (1500 s). It is bare fields, for
   * splicing into focus(...).
   */
  private val countdown = """"mode":"countdown","endsAt":${now + 900_000},"plannedSeconds":1500"""

  /**
   * Inflates the widget into a real view, so the checks read what would be drawn, not the payload.
   */
  private fun view(json: String, opt: WidgetOptimistic? = null, h: Int = 300): View =
    NextTaskView(app, 1, WidgetPayload.parse(json), opt, now, 300, h, Paint.from(app, null), WidgetArt(app)).build().apply(app, FrameLayout(app))

  /**
   * Each check matches a text together with the "|" after it, so "left|" doesn't also match inside
   * a longer text.
   */
  private fun show(json: String, opt: WidgetOptimistic? = null, h: Int = 300) = texts(view(json, opt, h))
  /**
   * Every tap is made at now. The last flag is true only for t1.
   */
  private fun tap(action: String, task: String = "t1") = WidgetOptimistic(task, action, now, "Write report", task == "t1")

  @Test
  fun theStatePicked() {
    // A paused count-up is paused, and its time reads "so far".
    assertTrue(show(payload(now, focus(now, """"mode":"stopwatch","paused":60"""))).let { it.contains("Resume|") && it.contains("so far|") })
    // A focus on another task leaves this one idle.
    assertTrue(show(payload(now, """"focus":{"taskId":"t2","startedAt":0}""")).contains("Focus 25m|"))
    // An urgent next task takes the header from the state.
    assertTrue(show(payload(now, """"next":{$NEXT,"urgent":true}""")).startsWith("NEEDS YOU NOW|"))
    // Overdue, with the other overdue tasks (not those due later) one tap away.
    val late = show(payload(now, """"next":{$NEXT,"dueAt":${now - 1000}},"otherDue":[${now - 1},${now + 60_000}]"""))
    // Of the two otherDue times only now - 1 has passed, so one more is shown.
    assertTrue(late, late.startsWith("OVERDUE|") && late.contains("+1 more|"))
    // Short: the clock moves into the header, without its label.
    val short = show(payload(now, focus(now, countdown)), h = 120)
    // At 120 the clock's "left" label is dropped.
    assertTrue(short, short.startsWith("FOCUSING|") && !short.contains("left|"))
  }

  @Test
  fun theOptimisticOverlayAndItsExpiry() {
    val o = WidgetOptimistic("t1", "DONE", 1_000, "Write report", true)
    val older = WidgetPayload.parse("""{"generatedAt":999}""")
    val newer = WidgetPayload.parse("""{"generatedAt":1000}""")
    // Held for the show window whatever lands; then until a payload generated at or after the tap, up to the cap.
    assertTrue(o.live(8_999, newer))
    // After the window, a payload generated at 1_000, the tap's own time, ends it.
    assertFalse(o.live(9_000, newer))
    // A payload from before the tap keeps it up to the cap.
    assertTrue(o.live(20_999, older))
    assertFalse(o.live(21_000, null))
    // A time before the tap is not live.
    assertFalse(o.live(999, null))
    assertTrue(o.showing(8_999))
    assertFalse(o.showing(9_000))

    val running = payload(now, focus(now, countdown))
    assertTrue(show(running, tap("PAUSE")).contains("Resume|"))
    assertTrue(show(payload(now, focus(now, "$countdown,\"paused\":600")), tap("RESUME")).contains("Pause|"))
    assertTrue(show(payload(now), tap("FOCUS")).contains("left|"))
    assertTrue(show(payload(now, focus(now, """"mode":"countdown","endsAt":${now - 1000}""")), tap("EXTEND")).contains("left|"))
    assertTrue(show(running, tap("STOP")).contains("Focus 25m|"))
    // A tap on t2 leaves t1's running focus as it was.
    assertTrue(show(running, tap("PAUSE", "t2")).contains("Pause|"))
    // A focus the server started after the tap (a new or resumed run) wins over it.
    val restarted = payload(now, """"focus":{"taskId":"t1","startedAt":${now - 1000},$countdown}""")
    // The focus started at now - 1000, after the tap at now - 2000, so the STOP is ignored.
    assertTrue(show(restarted, WidgetOptimistic("t1", "STOP", now - 2000, "Write report", true)).contains("Pause|"))
    // The echo: the count moves by the tap until the payload has it; a snooze and a repeating task
    // have no undo; a tap on another task is not echoed.
    assertTrue(show(payload(now, "\"doneToday\":4"), tap("DONE")).contains("5 done today|Undo|"))
    assertTrue(show(payload(now), tap("SNOOZE")).let { it.startsWith("SNOOZED|") && !it.contains("Undo|") })
    assertFalse(show(payload(now, """"next":{$NEXT,"repeats":true}"""), tap("DONE")).contains("Undo|"))
    assertTrue(show(payload(now), tap("DONE", "s1")).contains("Focus 25m|"))
  }

  @Test
  fun parseReadsAPartialPayloadAndRefusesACorruptOne() {
    // Each input must give null. The input is also the failure message.
    for (bad in listOf(null, "", "{", "[]", """{"next":{"title":"no id"}}""", """{"slots":[{"at":1}]}""")) {
      assertNull(bad, WidgetPayload.parse(bad))
    }
    val p = WidgetPayload.parse("""{"slots":[{"id":"b","at":2,"kind":"event","color":""},{"id":"a","at":1,"kind":"due"},7],
      "untimed":[{"id":"u","title":"x"}],"otherDue":["x",5],"strings":{"done":""},
      "focus":{"taskId":"t1","mode":"countdown","startedAt":10,"plannedSeconds":60,"paused":30},
      "theme":{"mode":"dark","light":{"ink":"#010203","card":"not a colour"}}}""")!!
    assertTrue(p.signedIn)
    assertEquals("en-US", p.locale)
    assertNull(p.next)
    // Sorted by at: a (1) before b (2). The bare 7 is dropped, not the whole list.
    assertEquals(listOf("a", "b"), p.slots.map { it.id })
    // An empty colour reads as none.
    assertTrue(p.slots[0].due && !p.slots[0].event && p.slots[1].event && p.slots[1].color == null)
    assertEquals("work", p.untimed[0].area)
    assertEquals(1, p.untimedCount)
    // The bare "x" doesn't spoil the list.
    assertEquals(2, p.overdueOthers(5))
    // An empty string falls back to the default.
    assertEquals("Done", p.s("done", "Done"))
    val f = p.focus!!
    assertTrue(f.countdown && f.paused)
    // plannedSeconds 60 gives 60_000 ms, paused 30 stays in seconds, and the anchor is startedAt
    // 10.
    assertEquals(listOf(60_000L, 30L, 10L), listOf(f.plannedMs, f.pausedShownSec, f.anchor))
    // "#010203" becomes opaque 0xFF010203, and "not a colour" is left out rather than failing the
    // parse.
    assertEquals(mapOf("ink" to 0xFF010203.toInt()), p.theme!!.light)
    assertEquals(emptyMap<String, Int>(), p.theme!!.dark)
    assertNull(WidgetPayload.parse("""{"theme":null}""")!!.theme)
  }

  @Test
  fun laterLinesFitTheHeightLeft() {
    val many = payload(now).replace("\"slots\":[", "\"slots\":[" + (1..5).joinToString("") { """{"id":"x$it","at":${now + it * 60_000},"title":"L$it"},""" })
    // A hidden list counts as no rows. 300 leaves 126 dp after the 174, room for 5 lines of 24.
    // 250 leaves 76 dp, room for 3. 190 leaves 16 dp, less than one line.
    fun rows(json: String, h: Int) = view(json, h = h).findViewById<ViewGroup>(R.id.nt_later).let { if (it.visibility == View.VISIBLE) it.childCount else 0 }
    // Classic: 174 dp used, then 24 dp a line: 5 of the 7 at 300 dp, 3 at 250, none at 190.
    assertEquals(listOf(5, 3, 0), listOf(300, 250, 190).map { rows(many, it) })
    // A title of two lines, or a bigger font, leaves fewer.
    assertEquals(2, rows(many.replace("Write report", "Write the quarterly report for the board"), 250))
    // At 1.3 times the font, 250 leaves room for only one line.
    RuntimeEnvironment.setFontScale(1.3f)
    assertEquals(1, rows(many, 250))
  }

  @Test
  fun themeModes() {
    // The light ink is 1 and the dark ink is 2, so each check shows which side was picked.
    fun theme(mode: String) = WidgetThemeData(mode, "stage", mapOf("ink" to 1), mapOf("ink" to 2))
    // No theme: classic, light by day, dark by night.
    Paint.from(app, null).run { assertEquals(Look.CLASSIC, look); assertEquals(Colors.CLASSIC_LIGHT["ink"], now.get("ink")); assertEquals(Colors.CLASSIC_DARK["ink"], night.get("ink")) }
    assertEquals(Look.STAGE, Paint.from(app, theme("system")).look)
    // With the system in day mode, "system" takes the light side.
    assertEquals(listOf(1, 2, 1), listOf("light", "dark", "system").map { Paint.from(app, theme(it)).now.get("ink") })
    // Night mode holds for the rest of this test. "system", and no theme at all, now take the dark
    // side.
    RuntimeEnvironment.setQualifiers("+night")
    assertEquals(listOf(1, 2, 2), listOf("light", "dark", "system").map { Paint.from(app, theme(it)).now.get("ink") })
    assertEquals(Colors.CLASSIC_DARK["ink"], Paint.from(app, null).now.get("ink"))
    // A role the theme leaves out falls back to classic light.
    assertEquals(Colors.CLASSIC_LIGHT["accent"], Paint.from(app, theme("dark")).now.get("accent"))
  }
}
