/*
 * Renders one home-screen widget for the next task as a single RemoteViews tree. build() resets
 * every slot of the Look's shared layout to a fixed baseline, then picks one branch: sign-in, an
 * echo of a just-tapped Done or Snooze, all clear, or the task. The task branch merges the
 * server's focus with any optimistic tap into one State and appends as many later rows as the
 * height allows. Every branch fills slots only through the small setters at the end (head, chip,
 * right, panel, title, sub, clock, bar, ring, buttons), which show what they fill, so reset()
 * decides what an unused slot shows.
 */
package expo.modules.lifeanchorwidgets

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import java.util.Locale

/**
 * NEXT TASK widget: sign-in, idle, focus, just-done and all-clear states, each laid out
 * for the current Look (classic / split / ribbon / stage).
 */
internal class NextTaskView(
  private val ctx: Context,
  private val widgetId: Int,
  private val p: WidgetPayload?,
  private val opt: WidgetOptimistic?,
  private val now: Long,
  private val widthDp: Int,
  private val heightDp: Int,
  private val paint: Paint,
  private val art: WidgetArt,
) {
  private val look = paint.look
  private val v = RemoteViews(ctx.packageName, look.nextLayout)
  private val fmt = Fmt(ctx, p?.locale ?: Locale.getDefault().toLanguageTag())
  /**
   * Below 150dp the widget drops the sub line, bar, later list and stage ring, and the clock moves
   * into the header; compact implies oneLine.
   */
  private val compact = heightDp < 150
  /**
   * Between 150 and 179dp, for example 160dp, the title is clamped to one line but nothing is
   * hidden.
   */
  private val oneLine = heightDp < 180

  /**
   * task() chooses one of these from the merged focus; UP_NEXT and OVERDUE go to idle(), the rest
   * to focused().
   */
  private enum class State { UP_NEXT, OVERDUE, FOCUSING, TRACKING, PAUSED, TIMES_UP }
  private enum class Tone { MINT, LATE, PLAIN }
  /**
   * The icon is drawn only in the classic look; buttons() ignores it elsewhere.
   */
  private class Btn(val label: String, val action: PendingIntent, val icon: Int? = null)

  /**
   * The size trims run after the branch so they override whatever the branch made visible, for
   * example a sub line that sub() has just shown.
   */
  fun build(): RemoteViews {
    reset()
    paint.surface(v, R.id.nt_card, R.id.nt_card_edge, "card", "edge")
    /**
     * The whole card opens the app by default; task() replaces this with a link to the shown task.
     */
    v.setOnClickPendingIntent(android.R.id.background, WidgetRenderer.openApp(ctx))

    when {
      // An absent payload is treated the same as being signed out.
      p == null || !p.signedIn -> signIn()
      // A tapped DONE/SNOOZE on the shown task is echoed while the optimistic state is showing.
      opt != null && opt.wasNext && opt.showing(now) && (opt.action == "DONE" || opt.action == "SNOOZE") -> justDone(p, opt)
      // Reached only when no echo applies, so a fresh Done on the last task still shows the echo
      // before all clear.
      p.next == null -> allClear(p)
      else -> task(p, p.next)
    }

    /**
     * Overrides the two-line limit set in reset().
     */
    if (oneLine) v.setInt(R.id.nt_title, "setMaxLines", 1)
    if (compact) {
      v.setViewVisibility(R.id.nt_sub, View.GONE)
      v.setViewVisibility(R.id.nt_bar, View.GONE)
      v.setViewVisibility(R.id.nt_later, View.GONE)
      if (look == Look.STAGE) v.setViewVisibility(R.id.nt_ring, View.GONE)
    }
    return v
  }

  /**
   * The resulting focus is null (idle), paused, count-up, finished countdown or running countdown,
   * tested in that order below.
   */
  private fun task(p: WidgetPayload, next: WidgetNext) {
    // Server truth (set AND it is this task) is the baseline.
    var focus: WidgetFocus? = p.focus?.takeIf { it.taskId == next.id }
    // Then the tap optimistic overlays on top, unless the server's focus started after the tap.
    opt?.takeIf { it.taskId == next.id && (focus?.startedAt ?: Long.MIN_VALUE) < it.at }?.let { o ->
      focus = when (o.action) {
        // A tapped FOCUS starts a countdown of the task's focus length unless one is already known.
        "FOCUS" -> focus ?: WidgetFocus(next.id, countdown = true, startedAt = o.at, endsAt = o.at + next.focusMinutes * 60_000L)
        // A tapped EXTEND shows a fresh five-minute countdown.
        "EXTEND" -> WidgetFocus(next.id, countdown = true, startedAt = o.at, endsAt = o.at + 300_000L)
        "STOP" -> null
        else -> focus
      }?.let { optimisticPause(it, o) }
    }
    // Background taps open this task rather than the app.
    v.setOnClickPendingIntent(android.R.id.background, WidgetRenderer.openTask(ctx, next.id))

    // A paused focus is PAUSED even if its countdown has run out, and a count-up focus is TRACKING
    // even though finished() is never asked.
    if (focus == null) idle(p, next, if (next.late(now)) State.OVERDUE else State.UP_NEXT)
    else if (focus!!.paused) focused(p, next, focus!!, State.PAUSED)
    else if (!focus!!.countdown) focused(p, next, focus!!, State.TRACKING)
    else if (focus!!.finished(now)) focused(p, next, focus!!, State.TIMES_UP)
    else focused(p, next, focus!!, State.FOCUSING)
    // A focused state reserves a timer column, which leaves less height for later lines.
    later(p, next, focus != null)
  }

  // ----- the states, one composition per Look -----

  private fun idle(p: WidgetPayload, next: WidgetNext, state: State) {
    // The Look is drawn from this state alone; the buttons below depend only on the Look.
    val overdue = state == State.OVERDUE
    // How many other tasks are overdue; the whole list is one tap away.
    val others = p.overdueOthers(now)
    // Empty when the task has no scheduled time; the localized "today" and "tomorrow" words are
    // passed in for fmt.day to use.
    val date = next.whenAt?.let { fmt.day(it, next.whenDateOnly, now, p.s("today", "Today"), p.s("tomorrow", "Tomorrow")) } ?: ""
    // Empty when the task has no due moment, so the "since" text then reads with nothing after it.
    val overdueSince = next.dueAt?.let { fmt.moment(it, next.dueDateOnly, now) } ?: ""
    // Only a later timed task, never an event, is offered as "then".
    val then = p.slots.firstOrNull { it.at > now && it.id != next.id && !it.event }?.let { p.s("thenAt", "Then {time}", "time" to fmt.time(it.at)) }
    when (look) {
      Look.CLASSIC -> {
        // Priority is overdue, then urgent, then plain up next.
        val kicker = if (overdue) p.s("overdueUpper", "OVERDUE") else if (next.urgent) p.s("needsYouNow", "NEEDS YOU NOW") else p.s("upNext", "UP NEXT")
        head(kicker, if (overdue || next.urgent) "late" else "accent", if (overdue) p.s("since", "since {when}", "when" to overdueSince) else date, if (overdue) "lateCtx" else "muted")
        // The overdue count, linked to the overdue list, takes the right slot over the "then"
        // hint; right() leaves the slot hidden when the hint is null.
        if (others > 0) right(p.s("moreCount", "+{count} more", "count" to others), "late", WidgetRenderer.overdueList(ctx)) else right(then, "muted", null)
        panel(if (overdue) "lateBg" else "nextBg", if (overdue) null else "nextEdge")
        title(next.title, "ink")
        sub(next.facts, if (overdue) "lateSub" else "muted")
      }
      Look.SPLIT -> {
        chip(1, next.areaName, Tone.MINT)
        // An empty date hides the second chip, since chip() drops empty text.
        chip(2, if (overdue) "${p.s("overdueWord", "Overdue")} · $overdueSince" else date, if (overdue) Tone.LATE else Tone.PLAIN)
        if (others > 0) right(p.s("moreCount", "+{count} more", "count" to others), "accent", WidgetRenderer.overdueList(ctx)) else right(then, "muted", null)
        title(next.title, "ink")
        sub(next.factsNoArea, "muted")
      }
      Look.RIBBON -> {
        // Ribbon always shows DO NOW; overdue shows only in the sub line and its colour.
        head(p.s("doNowUpper", "DO NOW"), "late")
        if (others > 0) right(p.s("overdueCount", "+{count} overdue", "count" to others), "late", WidgetRenderer.overdueList(ctx))
        title(next.title, "ink")
        if (overdue) sub("${next.areaName} · ${p.s("overdueSince", "Overdue since {when}", "when" to overdueSince)}", "late")
        else sub(listOf(next.facts, date).filter { it.isNotEmpty() }.joinToString(" · "), "muted")
      }
      Look.STAGE -> {
        head(p.s("recommendedUpper", "RECOMMENDED NOW"), if (overdue) "late" else "accent")
        if (others > 0) right(p.s("overdueCount", "+{count} overdue", "count" to others), "late", WidgetRenderer.overdueList(ctx))
        title(next.title, "ink")
        // When the due moment is not today, the date-only flag is passed as set, so the two calls
        // to fmt.moment can differ for the same task.
        val sinceTime = next.dueAt?.let { fmt.moment(it, next.dueDateOnly || !Fmt.sameDay(it, now), now) } ?: ""
        if (overdue) sub(listOf(p.s("overdueSince", "Overdue since {when}", "when" to sinceTime), next.factsNoArea).filter { it.isNotEmpty() }.joinToString(" · "), "muted")
        else sub(listOf(next.facts, date).filter { it.isNotEmpty() }.joinToString(" · "), "muted")
        // Idle stage: an empty ring around the planned focus block.
        ring(0f)
        // For example, a 25-minute focus length shows "25:00".
        ringText("${next.focusMinutes}:00", p.s("focusBlock", "focus block"))
      }
    }
    // These intents are shared by every Look's button set below.
    val focusAct = click("FOCUS", next.id)
    val later = click("SNOOZE", next.id)
    val done = Btn(p.s("done", "Done"), click("DONE", next.id), R.drawable.sw_ic_check)
    when (look) {
      // The payload may supply its own label for the snooze button.
      Look.CLASSIC, Look.SPLIT -> {
        // An empty payload label falls back to the localized "Later".
        val label = p.laterLabel.ifEmpty { p.s("later", "Later") }
        // The first button is drawn filled, so Done is the primary action in classic and split.
        buttons(done, Btn(p.s("focusShort", "Focus {count}m", "count" to next.focusMinutes), focusAct, R.drawable.sw_ic_play), Btn(label, later))
      }
      // In ribbon and stage, focus is the filled first button and no icons are passed.
      Look.RIBBON -> buttons(Btn(p.s("focusLong", "Focus {count} min", "count" to next.focusMinutes), focusAct), Btn(p.s("done", "Done"), click("DONE", next.id)), Btn(p.s("later", "Later"), later))
      Look.STAGE -> buttons(Btn(p.s("startFocus", "Start focus"), focusAct), Btn(p.s("done", "Done"), click("DONE", next.id)), Btn(p.s("snooze", "Snooze"), later))
    }
  }

  private fun focused(p: WidgetPayload, next: WidgetNext, focus: WidgetFocus, state: State) {
    // A paused count-up still counts as tracking, so its clock label reads "so far" rather than
    // "left".
    val tracking = state == State.TRACKING || (state == State.PAUSED && !focus.countdown)
    val kicker = when (state) {
      State.PAUSED -> p.s("pausedUpper", "PAUSED")
      State.TRACKING -> p.s("trackingTimeUpper", "TRACKING TIME")
      State.TIMES_UP -> p.s("focusUpUpper", "TIME'S UP")
      else -> p.s("focusing", "FOCUSING")
    }
    val context = when (state) {
      State.PAUSED -> focus.pausedAt?.let { p.s("atTime", "at {time}", "time" to fmt.time(it)) } ?: ""
      State.TRACKING -> p.s("since", "since {when}", "when" to fmt.time(focus.startedAt))
      // Integer division, for example 1,500,000 planned ms gives "25 min focused".
      State.TIMES_UP -> p.s("focusedFor", "{count} min focused", "count" to focus.plannedMs / 60_000)
      else -> focus.endsAt?.let { p.s("until", "until {time}", "time" to fmt.time(it)) } ?: ""
    }
    // Only FOCUSING and TRACKING tick; PAUSED and TIMES_UP show static colours.
    val running = state == State.FOCUSING || state == State.TRACKING
    val timeLabel = if (tracking) p.s("soFar", "so far") else p.s("left", "left")
    // On the classic focus panel the track is blended from the panel colours so it stays visible.
    val track: (Colors) -> Int = if (look == Look.CLASSIC && running) { { c -> blend(c.get("focusBg"), c.get("onFocus"), 0.20f) } } else { { c -> c.get("track") } }
    // When not running, the fill is the card colour moved 45% toward the accent, a muted version
    // of the running fill.
    val fill: (Colors) -> Int = if (!running) { { c -> blend(c.get("card"), c.get("accent"), 0.45f) } } else if (look == Look.CLASSIC) { { c -> c.get("onFocus") } } else { { c -> c.get("accent") } }

    when (look) {
      Look.CLASSIC -> {
        head(kicker, if (state == State.PAUSED) "muted" else "accent", context, "muted", running)
        // The paused panel gets a dashed edge tinted with the row tick role.
        panel(when (state) { State.PAUSED -> "rowBg"; State.TIMES_UP -> "mint"; else -> "focusBg" }, dashed = if (state == State.PAUSED) "rowTick" else null)
        title(next.title, if (running) "onFocus" else "ink")
        // Classic hides the sub line while a clock is showing and uses it only for the time's-up
        // question.
        if (state == State.TIMES_UP) sub(p.s("finishedOrMore", "Finished, or a little more?"), "onMint") else v.setViewVisibility(R.id.nt_sub, View.GONE)
        if (state != State.TIMES_UP) clock(focus, if (running) "onFocus" else "muted", timeLabel)
        // Count-up focus has no end, so no bar; time's up shows no bar either.
        if (focus.countdown && state != State.TIMES_UP) bar(progressOf(focus), track, fill)
      }
      Look.SPLIT -> {
        chip(1, next.areaName, Tone.MINT)
        val chipA = when (state) { State.PAUSED -> p.s("pausedWord", "Paused"); State.TRACKING -> p.s("trackingWord", "Tracking time"); State.TIMES_UP -> p.s("timesUpWord", "Time's up"); else -> p.s("focusingWord", "Focusing") }
        // Empty context, such as a pause with no time, leaves just the state word.
        chip(2, listOf(chipA, context).filter { it.isNotEmpty() }.joinToString(" · "), if (state == State.PAUSED) Tone.PLAIN else Tone.MINT)
        title(next.title, "ink")
        sub(if (state == State.TIMES_UP) p.s("finishedOrMore", "Finished, or a little more?") else next.factsNoArea, "muted")
        if (state != State.TIMES_UP) clock(focus, if (running) "ink" else "muted", timeLabel)
        if (focus.countdown && state != State.TIMES_UP) bar(progressOf(focus), track, fill)
      }
      Look.RIBBON -> {
        head(kicker, if (state == State.PAUSED) "muted" else "accent", context, "muted", running)
        title(next.title, "ink")
        sub(if (state == State.TIMES_UP) p.s("finishedOrMore", "Finished, or a little more?") else next.facts, "muted")
        if (state != State.TIMES_UP) clock(focus, if (running) "ink" else "muted", timeLabel)
        if (focus.countdown && state != State.TIMES_UP) bar(progressOf(focus), track, fill)
      }
      Look.STAGE -> {
        head(kicker, if (state == State.PAUSED) "muted" else "accent", context, "muted", running)
        title(next.title, "ink")
        sub(if (state == State.TIMES_UP) p.s("finishedOrMore", "Finished, or a little more?") else next.facts, "muted")
        when (state) {
          // The tracking ring wraps every hour, for example 90 minutes elapsed gives (90 mod 60) /
          // 60 = 0.5.
          State.TRACKING -> { ring(((now - focus.anchor) % 3_600_000L) / 3_600_000f); ringClock(focus, "ink", timeLabel) }
          // The ring is full and the clock is replaced by a fixed "0:00".
          State.TIMES_UP -> { ring(1f); ringText("0:00", p.s("timesUpWord", "Time's up")) }
          else -> { ring(progressOf(focus)); ringClock(focus, if (running) "ink" else "muted", timeLabel) }
        }
      }
    }

    // Paused swaps Pause for Resume as the filled first button; time's up offers a five-minute
    // extension instead of Pause.
    val done = Btn(p.s("done", "Done"), click("DONE", next.id), R.drawable.sw_ic_check)
    val stop = Btn(p.s("stop", "Stop"), click("STOP", next.id), R.drawable.sw_ic_stop)
    when (state) {
      State.PAUSED -> buttons(Btn(p.s("resume", "Resume"), click("RESUME", next.id), R.drawable.sw_ic_play), Btn(p.s("done", "Done"), click("DONE", next.id)), stop)
      State.TIMES_UP -> buttons(done, Btn(p.s("plusFive", "+5 min"), click("EXTEND", next.id)), Btn(p.s("stop", "Stop"), click("STOP", next.id)))
      else -> buttons(done, Btn(p.s("pause", "Pause"), click("PAUSE", next.id), R.drawable.sw_ic_pause), stop)
    }
  }

  // Echo of a tapped DONE or SNOOZE: the struck (or plain) title, the count for today, an undo,
  // and the task that comes next when one is known.
  private fun justDone(p: WidgetPayload, opt: WidgetOptimistic) {
    // Snooze keeps the title unstruck and shows no count or undo.
    val snoozed = opt.action == "SNOOZE"
    // A snapshot generated at or after the tap already includes it, so the tap must not be counted
    // twice.
    val synced = p.generatedAt >= opt.at
    // Looks the task up in the payload's justDone first, then its next; with neither matching it
    // counts as not repeating, so Undo is offered.
    val repeats = p.justDone?.takeIf { it.id == opt.taskId }?.repeats ?: p.next?.takeIf { it.id == opt.taskId }?.repeats ?: false
    // For example, doneToday 3 from an older snapshot shows "4 done today".
    val today = (p.doneToday + (if (synced) 0 else 1)).toString() + " " + p.s("doneToday", "done today")

    when (look) {
      Look.SPLIT -> {
        chip(1, if (snoozed) p.s("snoozedWord", "Snoozed") else p.s("doneWordChip", "Done"), if (snoozed) Tone.PLAIN else Tone.MINT)
        if (!snoozed) chip(2, today, Tone.PLAIN)
      }
      else -> head(if (snoozed) p.s("snoozedUpper", "SNOOZED") else p.s("doneUpper", "DONE"), if (snoozed) "muted" else "accent", if (snoozed) "" else today, "muted")
    }
    // No undo for a repeating task.
    if (!snoozed && !repeats) right(p.s("undo", "Undo"), "accent", click("UNDO", opt.taskId))
    if (look == Look.CLASSIC) panel(if (snoozed) "rowBg" else "mint")
    // Stage has no ring in this state.
    if (look == Look.STAGE) v.setViewVisibility(R.id.nt_ring, View.GONE)

    if (!snoozed) {
      // The check mark shows only for Done.
      v.setViewVisibility(R.id.nt_mark, View.VISIBLE)
      paint.tint(v, R.id.nt_mark_bg, "fill")
      paint.tint(v, R.id.nt_mark_icon, "onFill")
      // The span covers the whole title; title() takes a CharSequence so the span reaches the
      // widget.
      val struck = SpannableString(opt.title).apply { setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
      title(struck, if (look == Look.CLASSIC) "onMint" else "muted")
    } else title(opt.title, "ink")

    // Actions are hidden, so Undo in the right slot and the next row are the only taps here.
    v.setViewVisibility(R.id.nt_sub, View.GONE)
    v.setViewVisibility(R.id.nt_actions, View.GONE)

    // The payload's next counts only once the snapshot is newer than the tap and names another task;
    // otherwise the nearest later timed task, then the payload's "then" title. With none, no row.
    val next = p.next?.takeIf { synced && it.id != opt.taskId }
    val eventSlot = p.slots.firstOrNull { it.at > now && it.id != opt.taskId && !it.event }
    // return leaves the next row hidden, as reset() left it.
    val nextTitle = next?.title ?: eventSlot?.title ?: p.thenTitle?.takeIf { it != opt.title } ?: return
    // A payload next gives a time only when it is timed and today; the slot's time is used only
    // when there is no payload next, and the "then" title never has one.
    val nextAt = (next?.whenAt?.takeIf { !next.whenDateOnly && Fmt.sameDay(it, now) } ?: eventSlot.takeIf { next == null }?.at)
    v.setViewVisibility(R.id.nt_nextrow, View.VISIBLE)
    paint.surface(v, R.id.nt_nextrow_bg, R.id.nt_nextrow_edge, "nextBg", "nextEdge")
    // The time is shown only for a timed next today.
    v.setTextViewText(R.id.nt_nextrow_time, nextAt?.let { fmt.time(it) } ?: "")
    v.setViewVisibility(R.id.nt_nextrow_time, if (nextAt == null) View.GONE else View.VISIBLE)
    paint.text(v, R.id.nt_nextrow_time, "nextText")
    v.setTextViewText(R.id.nt_nextrow_title, nextTitle)
    paint.text(v, R.id.nt_nextrow_title, "ink")
    v.setTextViewText(R.id.nt_nextrow_label, p.s("nextUpper", "NEXT"))
    paint.text(v, R.id.nt_nextrow_label, "nextText")
    // Opens that task when its id is known, otherwise the app.
    val target = next?.id ?: eventSlot?.id
    v.setOnClickPendingIntent(R.id.nt_nextrow, target?.let { WidgetRenderer.openTask(ctx, it) } ?: WidgetRenderer.openApp(ctx))
  }

  private fun allClear(p: WidgetPayload) {
    // The weekday stands where a date or context would otherwise go.
    val weekday = fmt.weekday(now)
    when (look) {
      Look.SPLIT -> { chip(1, p.s("allClearWord", "All clear"), Tone.MINT); chip(2, weekday, Tone.PLAIN) }
      else -> head(p.s("allClearUpper", "ALL CLEAR"), "accent", weekday, "muted")
    }
    // The count appears only once something is done today; with no link, right() opens the app.
    if (p.doneToday > 0) right("${p.doneToday} ${p.s("doneToday", "done today")}", "muted", null)
    if (look == Look.CLASSIC) panel("rowBg")
    if (look == Look.STAGE) v.setViewVisibility(R.id.nt_ring, View.GONE)
    title(p.s("nothingPressing", "Nothing is pressing."), "ink")
    sub(p.s("nothingPressingLine", "You can stop, or capture the next thing that arrives."), "muted")
    // All clear has no buttons.
    v.setViewVisibility(R.id.nt_actions, View.GONE)
  }

  private fun signIn() {
    // The app's launcher icon is shown as the logo.
    v.setViewVisibility(R.id.nt_logo, View.VISIBLE)
    v.setImageViewResource(R.id.nt_logo, ctx.applicationInfo.icon)
    when (look) {
      // Brand text is literal here, not taken from resources.
      Look.SPLIT -> chip(1, "Life Anchor", Tone.MINT)
      else -> head("LIFE ANCHOR", "accent")
    }
    if (look == Look.CLASSIC) panel("rowBg")
    if (look == Look.STAGE) v.setViewVisibility(R.id.nt_ring, View.GONE)
    title(ctx.getString(R.string.sw_signin_title), "ink")
    sub(ctx.getString(R.string.sw_signin_line), "muted")
    // A single button; buttons() hides the other two slots.
    buttons(Btn(ctx.getString(R.string.sw_open_app), WidgetRenderer.openApp(ctx)))
  }

  // ----- the day's later lines, as many as fit the height -----

  private fun later(p: WidgetPayload, next: WidgetNext, focused: Boolean) {
    // fontScale scales the row height and the estimated height so large text yields fewer rows.
    val scale = ctx.resources.configuration.fontScale
    val used = usedHeight(next, focused, scale)
    // Each row is budgeted 24dp times the font scale, for example 300dp high with 200dp used at
    // scale 1 gives 4 rows.
    val capacity = ((heightDp - used) / (24 * scale)).toInt()
    if (capacity <= 0) return

    // dot is resolved later by paint with the current colours, so each row's colour comes from the
    // active palette.
    class Line(val left: String, val leftRole: String, val title: String, val muted: Boolean, val dot: (Colors) -> Int, val open: PendingIntent)
    val lines = ArrayList<Line>()
    // Later timed slots first (events are muted and open the app), then the untimed tasks.
    p.slots.filter { it.at > now && it.id != next.id }.forEach {
      lines.add(Line(fmt.time(it.at), "label", it.title, it.event, { c -> if (it.event) eventColor(it, c) else c.area(it.area) }, if (it.event) WidgetRenderer.openApp(ctx) else WidgetRenderer.openTask(ctx, it.id)))
    }
    p.untimed.filter { it.id != next.id }.forEach { u ->
      val late = u.late(now)
      // A late untimed task shows "Overdue" in the late role with a coral dot instead of its own
      // label.
      lines.add(Line(if (late) p.s("overdue", "Overdue") else u.label, if (late) "late" else "label", u.title, false, { c -> if (late) c.get("coral") else c.area(u.area) }, WidgetRenderer.openTask(ctx, u.id)))
    }
    if (lines.isEmpty()) return

    // Rows past the capacity are silently dropped; there is no "more" marker.
    for (line in lines.take(capacity)) {
      val row = RemoteViews(ctx.packageName, R.layout.sw_later_line)
      paint.tint(row, R.id.l_dot, line.dot)
      row.setTextViewText(R.id.l_time, line.left)
      paint.text(row, R.id.l_time, line.leftRole)
      row.setTextViewText(R.id.l_title, line.title)
      paint.text(row, R.id.l_title, if (line.muted) "muted" else "ink")
      row.setOnClickPendingIntent(R.id.l_root, line.open)
      // Appended to the container that reset() cleared, so rows do not pile up across builds.
      v.addView(R.id.nt_later, row)
    }
    v.setViewVisibility(R.id.nt_later, View.VISIBLE)
  }

  // Estimates the height in dp taken by everything except the later lines, scaled by the font size.
  private fun usedHeight(next: WidgetNext, focused: Boolean, scale: Float): Int {
    // These sizes match those set in reset().
    val titleSize = when (look) { Look.CLASSIC -> 16.5f; Look.STAGE -> 16f; else -> 18f }
    val shellPad = when (look) { Look.CLASSIC -> 52; Look.STAGE -> 126; else -> 28 }
    // Stage puts its clock in the ring, so only other Looks lose 80dp of width to the timer.
    val textW = widthDp - shellPad - (if (focused && look != Look.STAGE) 80 else 0) // the timer takes its own column
    // Estimates characters per line from an average glyph width of 0.52 em, with at least 8; for
    // example 300dp classic idle gives 248 / 8.58 = 28 characters.
    val perLine = (textW / (titleSize * 0.52f * scale)).toInt().coerceAtLeast(8)
    // The title wraps to at most two lines, matching the limit set in reset().
    val titleLines = if (oneLine || next.title.length <= perLine) 1 else 2
    // Each title line is counted at 1.32 times the text size.
    val titlePx = titleLines * titleSize * 1.32f * scale
    val line = 18 * scale
    val stack = when (look) {
      Look.CLASSIC -> 29 + line + titlePx + line
      Look.SPLIT -> 32 + titlePx + line
      Look.RIBBON -> 10 + line + titlePx + line
      // The ring's 84dp is a floor for the stage's text column.
      Look.STAGE -> kotlin.math.max(84f, titlePx + line + line)
    }
    val spacer = if (focused && look != Look.STAGE) 13 else 0
    // Adds fixed top and bottom padding and 46dp for the button row to the text stack.
    return (26 + stack + spacer + 8 + 46 + 8).toInt()
  }

  // ----- mechanics: typed slots, single-purpose setters -----

  private fun reset() {
    // These start hidden and appear only when a setter fills them.
    for (id in intArrayOf(R.id.nt_logo, R.id.nt_dot, R.id.nt_right, R.id.nt_head_clock, R.id.nt_chip1, R.id.nt_chip2, R.id.nt_mark, R.id.nt_clock_col, R.id.nt_bar, R.id.nt_later, R.id.nt_nextrow, R.id.nt_panel_dash, R.id.nt_ring_clock, R.id.nt_b1_icon, R.id.nt_b2_icon, R.id.nt_b3_icon)) v.setViewVisibility(id, View.GONE)
    // These start shown; each branch hides the ones it does not use.
    for (id in intArrayOf(R.id.nt_title, R.id.nt_sub, R.id.nt_actions, R.id.nt_b1, R.id.nt_b2, R.id.nt_b3, R.id.nt_ring, R.id.nt_ring_static)) v.setViewVisibility(id, View.VISIBLE)
    v.removeAllViews(R.id.nt_later)
    // Restores two lines, which build() may cut to one for short widgets.
    v.setInt(R.id.nt_title, "setMaxLines", 2)
    val titleSize = when (look) { Look.CLASSIC -> 16.5f; Look.STAGE -> 16f; else -> 18f }
    v.setTextViewTextSize(R.id.nt_title, TypedValue.COMPLEX_UNIT_SP, titleSize)
    // The right slot opens the app unless right() gives it another link.
    v.setOnClickPendingIntent(R.id.nt_right, WidgetRenderer.openApp(ctx))
  }

  /**
   * The dot takes the kicker's colour role and is shown only when asked, which focused() does for
   * running states.
   */
  private fun head(kicker: String, kickerRole: String, context: String = "", contextRole: String = "muted", dot: Boolean = false) {
    v.setTextViewText(R.id.nt_kicker, kicker)
    paint.text(v, R.id.nt_kicker, kickerRole)
    v.setTextViewText(R.id.nt_ctx, context)
    paint.text(v, R.id.nt_ctx, contextRole)
    if (dot) { v.setViewVisibility(R.id.nt_dot, View.VISIBLE); paint.tint(v, R.id.nt_dot, kickerRole) }
  }

  /**
   * Any n other than 1 addresses the second chip.
   */
  private fun chip(n: Int, text: String, tone: Tone) {
    val (chip, bg, lbl) = if (n == 1) Triple(R.id.nt_chip1, R.id.nt_chip1_bg, R.id.nt_chip1_text) else Triple(R.id.nt_chip2, R.id.nt_chip2_bg, R.id.nt_chip2_text)
    // Empty text hides the chip rather than showing an empty pill.
    if (text.isEmpty()) { v.setViewVisibility(chip, View.GONE); return }
    v.setViewVisibility(chip, View.VISIBLE)
    v.setTextViewText(lbl, text)
    when (tone) {
      Tone.MINT -> { paint.tint(v, bg, "chip"); paint.text(v, lbl, "onChip") }
      Tone.LATE -> { paint.tint(v, bg, "lateBg"); paint.text(v, lbl, "late") }
      Tone.PLAIN -> { paint.tint(v, bg, "track"); paint.text(v, lbl, "muted") }
    }
  }

  private fun right(text: String?, role: String, link: PendingIntent?) {
    // Null or empty text leaves the slot hidden, so callers can pass an optional hint as is.
    if (text.isNullOrEmpty()) return
    v.setViewVisibility(R.id.nt_right, View.VISIBLE)
    v.setTextViewText(R.id.nt_right, text)
    paint.text(v, R.id.nt_right, role)
    v.setOnClickPendingIntent(R.id.nt_right, link ?: WidgetRenderer.openApp(ctx))
  }

  // The panel exists only in the classic look; the optional dash is tinted with the given role.
  private fun panel(fill: String, edge: String? = null, dashed: String? = null) {
    if (look != Look.CLASSIC) return
    paint.surface(v, R.id.nt_panel_bg, R.id.nt_panel_edge, fill, edge)
    // The dash stays hidden from reset() unless a dash role is given.
    dashed?.let { v.setViewVisibility(R.id.nt_panel_dash, View.VISIBLE); paint.tint(v, R.id.nt_panel_dash, it) }
  }

  /**
   * CharSequence keeps spans such as the strikethrough from justDone().
   */
  private fun title(text: CharSequence, role: String) {
    v.setTextViewText(R.id.nt_title, text)
    paint.text(v, R.id.nt_title, role)
  }

  private fun sub(text: String, role: String) {
    // Empty text hides the line, so joined or optional texts can be passed directly.
    if (text.isEmpty()) { v.setViewVisibility(R.id.nt_sub, View.GONE); return }
    v.setViewVisibility(R.id.nt_sub, View.VISIBLE)
    v.setTextViewText(R.id.nt_sub, text)
    paint.text(v, R.id.nt_sub, role)
  }

  private fun clock(focus: WidgetFocus, role: String, label: String) {
    // When compact, the clock sits in the header with no label.
    if (compact) { v.setViewVisibility(R.id.nt_head_clock, View.VISIBLE); chronometer(R.id.nt_head_clock, focus); paint.text(v, R.id.nt_head_clock, role); return }
    v.setViewVisibility(R.id.nt_clock_col, View.VISIBLE)
    chronometer(R.id.nt_clock, focus)
    paint.text(v, R.id.nt_clock, role)
    v.setTextViewText(R.id.nt_clock_label, label)
    paint.text(v, R.id.nt_clock_label, role)
    // Classic shrinks the title to 15sp to make room for the clock column.
    if (look == Look.CLASSIC) v.setTextViewTextSize(R.id.nt_title, TypedValue.COMPLEX_UNIT_SP, 15f)
  }

  private fun bar(fraction: Float, trackRole: (Colors) -> Int, fillRole: (Colors) -> Int) {
    if (compact) return
    v.setViewVisibility(R.id.nt_bar, View.VISIBLE)
    // For example, a 300dp classic widget gets a 248dp by 5dp bar; other Looks get 272 by 4.
    val barW = widthDp - 28 - (if (look == Look.CLASSIC) 24 else 0)
    val barH = if (look == Look.CLASSIC) 5f else 4f
    paint.image(v, R.id.nt_bar) { art.bar(barW.toFloat(), barH, fraction, trackRole(it), fillRole(it)) }
  }

  private fun ring(fraction: Float) {
    // Only stage has a ring, and compact hides it, so drawing it then would be wasted.
    if (look != Look.STAGE || compact) return
    // The ring is drawn at 84 with 5, its empty part in the ring role and the filled part in
    // accent.
    paint.image(v, R.id.nt_ring_img) { art.ring(84f, 5f, fraction, it.get("ring"), it.get("accent")) }
  }

  private fun ringText(big: String, label: String) {
    v.setTextViewText(R.id.nt_ring_static, big)
    paint.text(v, R.id.nt_ring_static, "ink")
    v.setTextViewText(R.id.nt_ring_label, label)
    paint.text(v, R.id.nt_ring_label, "faint")
  }

  private fun ringClock(focus: WidgetFocus, role: String, label: String) {
    // When compact the ring is hidden, so the clock falls back to the header.
    if (compact) { clock(focus, role, label); return }
    // The ticking clock replaces the static ring text.
    v.setViewVisibility(R.id.nt_ring_static, View.GONE)
    v.setViewVisibility(R.id.nt_ring_clock, View.VISIBLE)
    chronometer(R.id.nt_ring_clock, focus)
    paint.text(v, R.id.nt_ring_clock, role)
    v.setTextViewText(R.id.nt_ring_label, label)
    paint.text(v, R.id.nt_ring_label, "faint")
  }

  private fun buttons(vararg list: Btn) {
    // Three fixed slots; each array is ordered root, background, edge, icon, text to match the
    // destructuring below.
    val slots = listOf(
      intArrayOf(R.id.nt_b1, R.id.nt_b1_bg, R.id.nt_b1_edge, R.id.nt_b1_icon, R.id.nt_b1_text),
      intArrayOf(R.id.nt_b2, R.id.nt_b2_bg, R.id.nt_b2_edge, R.id.nt_b2_icon, R.id.nt_b2_text),
      intArrayOf(R.id.nt_b3, R.id.nt_b3_bg, R.id.nt_b3_edge, R.id.nt_b3_icon, R.id.nt_b3_text),
    )
    for ((i, s) in slots.withIndex()) {
      val (slot, bg, edge, icon, text) = s
      val b = list.getOrNull(i)
      // Fewer buttons than slots hides the extras.
      if (b == null) { v.setViewVisibility(slot, View.GONE); continue }
      // The first button is always the filled one.
      val fill = i == 0
      val role = when {
        fill -> "onFill"
        // On the stage the other buttons carry no background: the second reads ink, the third muted.
        look == Look.STAGE -> if (i == 1) "ink" else "muted"
        else -> "onTonal"
      }
      v.setTextViewText(text, b.label)
      paint.text(v, text, role)
      if (fill) {
        paint.surface(v, bg, edge, "fill", null)
      } else if (look == Look.STAGE) {
        v.setViewVisibility(bg, View.GONE)
      } else if (look == Look.CLASSIC) {
        paint.surface(v, bg, edge, "tonal", null)
      } else {
        paint.surface(v, bg, edge, "tonal", "btnEdge")
      }
      // Icons are drawn only in the classic look and take the same colour role as the label.
      b.icon?.takeIf { look == Look.CLASSIC }?.run {
        v.setViewVisibility(icon, View.VISIBLE)
        v.setImageViewResource(icon, this)
        paint.tint(v, icon, role)
      }
      v.setOnClickPendingIntent(slot, b.action)
    }
  }

  /**
   * Each button tap carries the widget id, the action name and the task id.
   */
  private fun click(action: String, taskId: String) =
    WidgetRenderer.click(ctx, WidgetRenderer.NEXT_TASK, widgetId, action, taskId)

  // The Chronometer ticks on its own between widget updates; a paused focus shows a stopped one.
  private fun chronometer(viewId: Int, focus: WidgetFocus) {
    // Chronometer bases are on the elapsed-realtime clock, so wall-clock times are turned into
    // offsets from now.
    val base = SystemClock.elapsedRealtime()
    focus.pausedShownSec?.let { shown ->
      v.setChronometerCountDown(viewId, focus.countdown)
      // A stopped chronometer whose base is offset by the frozen seconds, for example 300 seconds
      // of countdown shows 5:00.
      v.setChronometer(viewId, if (focus.countdown) base + shown * 1000 else base - shown * 1000, null, false)
      return
    }
    val endsAt = focus.endsAt
    if (focus.countdown && endsAt != null) {
      // Base is now plus the remaining ms, so it reaches zero at endsAt.
      v.setChronometer(viewId, base + (endsAt - now), null, true)
      v.setChronometerCountDown(viewId, true)
    } else {
      // Base is set back by the time since anchor, so it counts up from the focus start.
      v.setChronometer(viewId, base - (now - focus.anchor), null, true)
      v.setChronometerCountDown(viewId, false)
    }
  }

  private fun progressOf(focus: WidgetFocus): Float {
    // For example, 25 planned minutes with 10 remaining gives 15 / 25 = 0.6.
    val total = focus.plannedMs
    if (total <= 0) return 0f
    // A paused focus uses its frozen seconds; a running one with no end returns 0.
    val remaining = focus.pausedShownSec?.let { it * 1000L } ?: (focus.endsAt ?: return 0f) - now
    return ((total - remaining).toFloat() / total).coerceIn(0f, 1f)
  }

  // Applies a tapped PAUSE or RESUME to the focus so the widget shows it before the server confirms.
  private fun optimisticPause(focus: WidgetFocus, opt: WidgetOptimistic): WidgetFocus = when {
    // For example, a countdown ending seven minutes after the tap freezes at 420 seconds; a
    // count-up freezes at elapsed time since anchor, never below zero.
    opt.action == "PAUSE" && !focus.paused -> focus.copy(
      pausedShownSec = if (focus.countdown) ((focus.endsAt ?: opt.at) - opt.at).coerceAtLeast(0) / 1000
        else (opt.at - focus.anchor).coerceAtLeast(0) / 1000,
      endsAt = null,
      pausedAt = opt.at,
    )
    // Repeating a tap that matches the current state, such as Pause on a paused focus, changes
    // nothing.
    opt.action == "RESUME" && focus.paused -> {
      val secMs = (focus.pausedShownSec ?: 0L) * 1000L
      // The end becomes the tap time plus the frozen remainder, and the anchor moves so that
      // anchor plus plannedMs equals the new end; for example 420 seconds left of 25 minutes puts
      // the anchor 18 minutes before the tap.
      if (focus.countdown) focus.copy(endsAt = opt.at + secMs, anchor = opt.at + secMs - focus.plannedMs,
        pausedShownSec = null, pausedAt = null)
      else focus.copy(anchor = opt.at - secMs, pausedShownSec = null, pausedAt = null)
    }
    else -> focus
  }

  companion object {
    // The event's own colour when it parses, otherwise the faint role.
    fun eventColor(slot: WidgetSlot, c: Colors): Int =
      slot.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: c.get("faint")
  }
}
