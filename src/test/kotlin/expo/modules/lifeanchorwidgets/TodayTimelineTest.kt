package expo.modules.lifeanchorwidgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import org.robolectric.annotation.GraphicsMode
import uk.pritadex.lifeanchor.widget.TodayTimeline
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TodayTimelineTest {
  private val app = RuntimeEnvironment.getApplication()
  private val now = System.currentTimeMillis()

  /** Pay rent overdue, Old thing past, the Standup event, Write report next, Call mum later; two untimed, Fix bike overdue. */
  private fun day(style: String = "classic", vararg extra: String) = """{"generatedAt":${now - 60_000},"theme":{"style":"$style"},
    "timedCount":4,"timedDone":1,"doneToday":2,"untimedCount":3,"emptyTitle":"All clear","emptyLine":"Nothing today",
    "slots":[{"id":"a","at":${now - 3_600_000},"title":"Pay rent","kind":"due"},{"id":"b","at":${now - 1_800_000},"title":"Old thing"},
    {"id":"e","at":${now + 600_000},"title":"Standup","kind":"event"},{"id":"c","at":${now + 1_200_000},"title":"Write report","steps":3,"area":"home"},
    {"id":"d","at":${now + 7_200_000},"title":"Call mum"}],
    "untimed":[{"id":"u1","title":"Buy milk","label":"Any time"},{"id":"u2","title":"Fix bike","dueAt":${now - 1000}}]${extra.joinToString("") { ",$it" }}}"""

  /**
   * This returns the view with [id] inside row [i] of td_rows.
   */
  private fun row(v: View, i: Int, id: Int): View = v.findViewById<ViewGroup>(R.id.td_rows).getChildAt(i).findViewById(id)
  /**
   * Only the first character is checked. A text that is not Spanned counts as not struck.
   */
  private fun struck(v: View) = ((v as TextView).text as? Spanned)?.getSpans(0, 1, StrikethroughSpan::class.java)?.isNotEmpty() == true

  @Test
  fun theTimelineShowsEachLookAndItsTapsGoThroughTheProviderToTheApp() {
    val host = AppContext(app).apply { install(LifeAnchorWidgetsModule()) }
    val manager = AppWidgetManager.getInstance(app)
    val widgets = shadowOf(manager)
    val id = widgets.createWidget(TodayTimeline::class.java, R.layout.sw_loading)
    // 300 wide by 400 tall leaves room for every classic row.
    manager.updateAppWidgetOptions(id, Bundle().apply {
      putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400)
    })
    // update re-renders, so the view has to be fetched again after each call.
    fun show(style: String): View = host.call("LifeAnchorWidgets", "update", day(style)).let { widgets.getViewFor(id) }
    // This returns the launched intent's data, which is null for the launcher intent.
    fun tap(v: View): String? { v.performClick(); shadowOf(Looper.getMainLooper()).idle(); return shadowOf(app).nextStartedActivity.dataString }
    val looks = mapOf(
      "classic" to listOf("TODAY|", "|1 of 4 done|", "|OVERDUE|Pay rent|", "|Standup|", "|NEXT · 3 STEPS|Write report|", "|NO SET TIME|+1 more|Buy milk|Any time|Fix bike|Overdue|"),
      "split" to listOf("|Pay rent|Work · ", "|Overdue|Standup|", "|Write report|Home · 3 steps|", "|Call mum|Work|", "|NO SET TIME|+1 more|Buy milk|"),
      "stage" to listOf("YOUR DAY|2 done|", "|Write report|", "|UP NEXT|See all|Buy milk|Any time|Fix bike|Overdue|"),
      "ribbon" to listOf(" 4 things left today.|EARLIER|", " · Pay rent|NOT ON THE DAY YET · 3|Buy milk|Fix bike|"),
    )
    for ((style, parts) in looks) {
      val shown = texts(show(style))
      for (part in parts) assertTrue("$style: $part in $shown", shown.contains(part))
      // Old thing is past and not marked due, so no look shows it.
      assertFalse(shown, shown.contains("Old thing"))
    }

    // A checklist tick: DONE through the provider, struck at once, and handed to the app.
    var v = show("split")
    assertEquals("lifeanchor://widget?action=DONE&task=u1", tap(v.findViewById(R.id.i_tick)))
    assertEquals(WidgetOptimistic("u1", "DONE", WidgetStore.tap(app)!!.at, "Buy milk", false), WidgetStore.tap(app))
    assertTrue(struck(widgets.getViewFor(id).findViewById(R.id.i_title)))
    // The texts open their task, an event opens the app.
    v = show("classic")
    assertEquals("lifeanchor://task/a", tap(row(v, 0, R.id.r_text)))
    assertEquals("lifeanchor://task/u1", tap(v.findViewById(R.id.i_root)))
    // Row 1 is the Standup event, so its text opens the launcher instead of a task link.
    row(v, 1, R.id.r_text).performClick()
    assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_LAUNCHER))
    assertEquals("lifeanchor://all-tasks", tap(show("stage").findViewById(R.id.td_sec_more)))
    // The ribbon: its link, the list's, and the earliest overdue item's tick and text.
    v = show("ribbon")
    assertEquals("lifeanchor://timeline", tap(v.findViewById(R.id.td_ribbon)))
    assertEquals("lifeanchor://all-tasks", tap(v.findViewById(R.id.td_sec_label)))
    assertEquals("lifeanchor://task/a", tap(v.findViewById(R.id.td_earlier_text)))
    assertEquals("lifeanchor://widget?action=DONE&task=a", tap(v.findViewById(R.id.td_earlier_tick)))
    // Ticking Pay rent drops the count from 4 left to 3.
    assertTrue(texts(widgets.getViewFor(id)).contains(" 3 things left today.|"))
  }

  /**
   * This renders straight from the payload with widget id 1 and width 300. "" parses to no
   * payload, which gives the sign-in view.
   */
  private fun view(json: String, h: Int = 400, opt: WidgetOptimistic? = null): View = WidgetPayload.parse(json).let {
    TodayView(app, 1, it, opt, now, 300, h, Paint.from(app, it?.theme), WidgetArt(app)).build().apply(app, FrameLayout(app))
  }

  private fun rows(v: View) = v.findViewById<ViewGroup>(R.id.td_rows).childCount
  /** The rows' texts without their times. */
  private fun bare(v: View) = texts(v.findViewById(R.id.td_rows)).replace(Regex("[^|]*\\d:\\d\\d[^|]*\\|"), "")

  @Test
  fun lateNextAndDoneRows() {
    // Write report just ticked: done, struck, no tick to tap again; NEXT moves on; the count moves with it.
    val v = view(day(), opt = WidgetOptimistic("c", "DONE", now, "Write report", false))
    assertEquals("OVERDUE|Pay rent|Standup|Write report|NEXT|Call mum|", bare(v))
    assertTrue(texts(v), texts(v).contains("|2 of 4 done|"))
    // Rows are 0 Pay rent, 1 Standup, 2 Write report, 3 Call mum.
    assertTrue(struck(row(v, 2, R.id.r_title)) && !row(v, 2, R.id.r_tick).hasOnClickListeners() && row(v, 3, R.id.r_tick).hasOnClickListeners())
    // With no timed tasks the count is of all done today, and a ticked untimed task moves it too.
    assertTrue(texts(view(day("split", "\"timedCount\":0"), opt = WidgetOptimistic("u1", "DONE", now, "Buy milk", false))).contains("|3 done today|"))
    // An event has no tick.
    assertEquals(View.INVISIBLE, row(v, 1, R.id.r_tick).visibility)
    // Of the overdue items only the first two stay.
    val late = (1..3).joinToString(",") { """{"id":"l$it","at":${now - it * 60_000},"title":"L$it","kind":"due"}""" }
    assertEquals("OVERDUE|L3|OVERDUE|L2|", bare(view(day("classic", "\"slots\":[$late]"))))
    // A finished day lists its items, not its events, and none is next.
    val done = view(day("stage", """"slots":[{"id":"b","at":${now - 60_000},"title":"Old thing"},{"id":"e","at":${now - 1},"title":"Standup","kind":"event"}]"""))
    assertEquals(1, rows(done))
    assertTrue(texts(done), texts(done).contains("|Old thing|"))
  }

  @Test
  fun rowsFitTheHeightWithAMoreLineAndTheUntimedSectionOnlyWhenItFits() {
    // Classic, four rows: 400 dp holds them all; at 250 one row and the more line leave room for the untimed;
    // at 150 one row is kept anyway and the untimed section is dropped.
    for ((h, fit, more) in listOf(Triple(400, 4, ""), Triple(250, 1, "+3 more later today|"), Triple(150, 1, "+3 more later today|"))) {
      val v = view(day(), h)
      assertEquals(listOf(fit, more), listOf(rows(v), texts(v.findViewById(R.id.td_more))))
      assertEquals(h > 150, texts(v).contains("|NO SET TIME|+1 more|Buy milk|"))
    }
    // Split fits two rows at 250 where classic fits one.
    assertEquals(2, rows(view(day("split"), 250)))
    // The ribbon drops the chips, then the overdue item, as the height shrinks.
    assertEquals(listOf(true, true), view(day("ribbon"), 400).let { listOf(texts(it).contains("|Buy milk|"), texts(it).contains("EARLIER|")) })
    assertEquals(listOf(false, true), view(day("ribbon"), 250).let { listOf(texts(it).contains("|Buy milk|"), texts(it).contains("EARLIER|")) })
    assertFalse(texts(view(day("ribbon"), 200)).contains("EARLIER|"))
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun theRibbonDrawsABlockThatBeganBeforeItsWindowAndStillRuns() {
    // At 12:30 the window runs 10:00 to 20:00; a block 07:00 to 12:00 fills its first fifth.
    val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 30) }.timeInMillis
    // The block starts 330 minutes before 12:30, at 7:00, and runs 300 minutes to 12:00. 10:00 to
    // 12:00 is 2 of the window's 10 hours, one fifth.
    val block = WidgetArt.Block(noon - 330 * 60_000L, 300, "Shift", "7:00 AM", 0xFFFF0000.toInt(), 0xFFFFFFFF.toInt())
    val bmp = WidgetArt(app).ribbon(300f, noon, listOf(block), Fmt(app, "en-US"), Colors(emptyMap()))
    val dp = app.resources.displayMetrics.density
    // x = 30 dp lies within the first fifth (60) of the 300 width, so the pixel takes the block's
    // colour.
    assertEquals(0xFFFF0000.toInt(), bmp.getPixel((30 * dp).toInt(), (64 * dp).toInt()))
  }

  @Test
  fun signedOutAndEmptyDay() {
    val signIn = "Sign in to see your day|Open the app and sign in to see your tasks here.|"
    for (style in listOf("classic", "split", "stage", "ribbon")) {
      // signedIn false shows the sign-in text in every look, whatever the rest of the payload
      // holds.
      assertEquals(signIn, texts(view(day(style, "\"signedIn\":false"))))
    }
    assertEquals(signIn, texts(view("")))
    // Nothing at all: the empty state, with no section under it. Only untimed tasks: the empty title leads them.
    val empty = texts(view(day("split", "\"slots\":[]", "\"untimed\":[]")))
    // With no slots and no untimed tasks, the empty state ends the view.
    assertTrue(empty, empty.endsWith("done|All clear|Nothing today|") && !empty.contains("NO SET TIME"))
    val untimed = texts(view(day("classic", "\"slots\":[]")))
    // With only untimed tasks, the empty title comes right before their section.
    assertTrue(untimed, untimed.contains("|All clear|NO SET TIME|"))
  }
}
