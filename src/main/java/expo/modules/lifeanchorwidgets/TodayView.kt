/*
 * Builds the RemoteViews for a home-screen widget that shows today's timeline, using the payload,
 * an optional optimistic action, the current time and the widget's size in dp. build() puts every
 * toggled view into a known state, paints the card and stops at a sign-in message when there is no
 * signed-in payload. Otherwise it works out which slots become rows and which row is late, next or
 * done, then passes them to ribbon() or list(). list() draws a header, fits as many rows as the
 * height allows, and fills the rest of the space with untimed items. All helpers write into the
 * one root view `v`, and a task id from an optimistic DONE makes that task render as already done.
 */
package expo.modules.lifeanchorwidgets

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews
import java.util.Calendar
import java.util.Locale
import kotlin.math.min

/**
 * Today's timeline. Every look shares a row grammar (`r.*` — time · title ·
 * tick) and composes it differently:
 *
 *  - CLASSIC rows are tinted pills with an OVERDUE/NEXT caption; the untimed
 *    section is a list of coloured-dot items.
 *  - SPLIT rows are separator-divided, each labelled with its area; the untimed
 *    items are a checklist.
 *  - STAGE rows sit under a dayline that places every timed item, with an
 *    UP NEXT checklist below.
 *  - RIBBON shows a greeting, the day's ribbon, the earliest overdue item and
 *    up to two untimed chips.
 *
 * A tick sends DONE for its task; tapping the text opens the task.
 */
internal class TodayView(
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
    /**
     * The look picks the root layout here, and later picks between ribbon and list, the row
     * builder and most colour roles.
     */
    private val look = paint.look
    /**
     * Every helper writes into this single root, so reset() runs first and the later branches only
     * hide or fill parts of it.
     */
    private val v = RemoteViews(ctx.packageName, look.todayLayout)
    /**
     * Formatting uses the payload's locale tag, or the device default when there is no payload.
     */
    private val fmt = Fmt(ctx, p?.locale ?: Locale.getDefault().toLanguageTag())

    /** The task just marked done, shown struck out until the payload catches up. */
    private val tapped = opt?.takeIf { it.action == "DONE" }?.taskId

    /** A timeline row with its timeline state already worked out. */
    private class Row(val slot: WidgetSlot, val late: Boolean, val next: Boolean, val done: Boolean)

    /**
     * The order matters: reset, card surface and background tap run before the signed-in check, so
     * the signed-out state is painted the same way as the rest.
     */
    fun build(): RemoteViews {
        reset()
        paint.surface(v, R.id.td_card, R.id.td_card_edge, "card", "edge")
        v.setOnClickPendingIntent(android.R.id.background, WidgetRenderer.openApp(ctx))
        /**
         * Without a payload, or when signed out, no rows are derived and only the sign-in empty
         * state shows.
         */
        if (p == null || !p.signedIn) {
            signedOut()
            return v
        }

        /**
         * future is strictly after now. due is at or before now and flagged due, capped at the
         * first two in payload order.
         */
        val future = p.slots.filter { it.at > now }
        val due = p.slots.filter { it.at <= now && it.due }.take(2)
        /**
         * Overdue rows come first, then future ones. If both are empty, every non-event slot is
         * used. For example, at 18:00 with only a finished, not-due 09:00 task, that 09:00 task is
         * still listed.
         */
        val base = (due + future).ifEmpty { p.slots.filterNot { it.event } }
        /**
         * NEXT is the first future non-event slot that isn't the tapped one, so ticking the next
         * task moves NEXT to the one after it.
         */
        val nextId = future.firstOrNull { it.id != tapped && !it.event }?.id
        /**
         * A row is late only if it is due, past and not tapped. A fallback row that is past but
         * not due is neither late nor next.
         */
        val rows = base.map { s -> Row(s, s.due && s.at <= now && s.id != tapped, s.id == nextId, s.id == tapped) }

        /**
         * Only RIBBON has its own builder. Every other look shares list().
         */
        when (look) {
            Look.RIBBON -> ribbon(p, rows)
            else -> list(p, rows)
        }
        return v
    }

    // --- the three row-grammar looks ------------------------------------

    private fun list(p: WidgetPayload, rows: List<Row>) {
        // The tapped task is counted ahead of the payload only when it is a timed slot. For
        // example, timedDone 2 with a tapped slot gives "3 of 5 done".
        val timedDone = p.timedDone + if (tapped != null && p.slots.any { it.id == tapped }) 1 else 0
        // This is read back from the rows, so it matches the id chosen in build().
        val nextId = rows.firstOrNull { it.next }?.slot?.id

        if (look == Look.STAGE) {
            // The dayline places every timed item.
            v.setTextViewText(R.id.td_kicker, p.s("yourDayUpper", "YOUR DAY"))
            paint.text(v, R.id.td_kicker, "label")
            // Here the tapped task adds one whether it is timed or untimed.
            v.setTextViewText(R.id.td_count, "${p.doneToday + (if (tapped != null) 1 else 0)} ${p.s("doneWord", "done")}")
            paint.text(v, R.id.td_count, "label")
            // The tapped task is left off the dayline. Event is tested first, so an event is
            // never shown as overdue.
            val dots = p.slots.filter { it.id != tapped }.map { s ->
                WidgetArt.Dot(s.at, when {
                    // Events are checked before lateness, and NEXT comes only from nextId, which
                    // already excludes events and the tapped task.
                    s.event -> WidgetArt.Dot.EVENT
                    s.due && s.at <= now -> WidgetArt.Dot.LATE
                    s.id == nextId -> WidgetArt.Dot.NEXT
                    else -> WidgetArt.Dot.LATER
                })
            }
            // The dayline spans the widget width less 28dp of margin.
            paint.image(v, R.id.td_dayline) { c -> art.dayline(widthDp - 28f, now, dots, p.s("nowUpper", "NOW"), c) }
            paint.fill(v, R.id.td_sep, "sep")
        } else {
            v.setTextViewText(R.id.td_kicker, p.s("todayUpper", "TODAY"))
            paint.text(v, R.id.td_kicker, if (look == Look.SPLIT) "label" else "accent")
            v.setTextViewText(R.id.td_date, fmt.weekday(now))
            paint.text(v, R.id.td_date, "muted")
            // With timed tasks this shows "done of total" progress. With none it falls back to the
            // count done today.
            v.setTextViewText(R.id.td_count,
                if (p.timedCount > 0) p.s("doneOf", "{done} of {total} done", "done" to timedDone, "total" to p.timedCount)
                else "${p.doneToday + (if (tapped != null) 1 else 0)} ${p.s("doneToday", "done today")}")
            paint.text(v, R.id.td_count, if (look == Look.SPLIT) "label" else "muted")
            if (p.timedCount > 0) {
                // The bar is 28dp narrower than the widget, less 8 more for SPLIT or 4 for other
                // looks. A 250dp CLASSIC widget gives 218dp.
                val w = widthDp - 28 - if (look == Look.SPLIT) 8 else 4
                val h = if (look == Look.SPLIT) 3f else 4f
                // The fill fraction is timedDone over timedCount. This branch only runs when
                // timedCount is above zero, so there is no division by zero.
                paint.image(v, R.id.td_bar) { c ->
                    art.bar(w.toFloat(), h, timedDone.toFloat() / p.timedCount, c.get("track"), c.get("accent"))
                }
            } else {
                // INVISIBLE rather than GONE, so the header keeps its height.
                v.setViewVisibility(R.id.td_bar, View.INVISIBLE)
            }
        }

        // Reserve room for the untimed section, and cap the rows to the
        // height that's left.
        val headerDp = when (look) { Look.CLASSIC -> 68; Look.SPLIT -> 62; else -> 88 }
        // rowDp and the other sizes are fixed per-look heights, and the fit maths below depends on
        // them.
        val rowDp = when (look) { Look.CLASSIC -> 45; Look.SPLIT -> 42; else -> 34 }
        val secDp = when (look) { Look.CLASSIC -> 30; Look.SPLIT -> 28; else -> 38 }
        val itemDp = if (look == Look.CLASSIC) 25 else 28
        val untimed = p.untimed
        // The space for rows is the height minus the header, 4dp of padding and, if untimed items
        // exist, the section header plus up to two items. CLASSIC at 250dp with 3 untimed gives
        // 250-68-4-(30+50)=98.
        val room = heightDp - headerDp - 4 - if (untimed.isNotEmpty()) secDp + itemDp * min(2, untimed.size) else 0
        // At least one row is kept whenever rows exist, even if it overflows. For example, 98/45
        // gives 2.
        var fit = min(rows.size, (room / rowDp).coerceAtLeast(if (rows.isNotEmpty()) 1 else 0))
        // When some rows are hidden, 16dp is set aside for the "+N more" line and the count is
        // recomputed. (98-16)/45 gives 1, kept within 1..rows.size.
        if (fit < rows.size) fit = ((room - 16) / rowDp).coerceIn(if (rows.isNotEmpty()) 1 else 0, rows.size)
        val hidden = rows.size - fit
        // secY is where the untimed section starts, including the 16dp line for "+N more" or for
        // the empty title. For example, 68+45*1+16=129.
        val secY = headerDp + rowDp * fit + if (hidden > 0 || rows.isEmpty()) 16 else 0
        v.removeAllViews(R.id.td_rows)
        // last lets splitRow drop the separator under the final row.
        rows.take(fit).forEachIndexed { i, row ->
            v.addView(R.id.td_rows, row(p, row, last = i == fit - 1))
        }
        when {
            // Hidden rows get a count line. With no rows but some untimed items, the empty title
            // sits above the untimed list instead.
            hidden > 0 -> more("+$hidden ${p.s("moreLater", "more later today")}")
            rows.isEmpty() && untimed.isNotEmpty() -> more(p.emptyTitle)
        }
        // With nothing timed or untimed, the sections are hidden and the payload's empty message
        // is shown in their place.
        if (rows.isEmpty() && untimed.isEmpty()) {
            v.setViewVisibility(R.id.td_sec, View.GONE)
            v.setViewVisibility(R.id.td_sep, View.GONE)
            v.setViewVisibility(R.id.td_more, View.GONE)
            empty(p.emptyTitle, p.emptyLine)
            return
        }
        // The section appears only if its header and at least one item fit above the bottom
        // padding. For example, 129+30+25=184 is within 246.
        if (untimed.isEmpty() || secY + secDp + itemDp > heightDp - 4) {
            v.setViewVisibility(R.id.td_sec, View.GONE)
            v.setViewVisibility(R.id.td_sep, View.GONE)
            return
        }

        // Fill the space left under the rows with tasks that have no set time.
        val shown = untimed.take(((heightDp - 4 - secY - secDp) / itemDp).coerceAtLeast(1))
        // shown takes as many items as fit below secY, at least one. (246-129-30)/25 gives 3,
        // which can be more than the two set aside when computing room.
        v.setTextViewText(R.id.td_sec_label,
            if (look == Look.STAGE) p.s("upNext", "UP NEXT") else p.s("noSetTimeUpper", "NO SET TIME"))
        paint.text(v, R.id.td_sec_label, if (look == Look.CLASSIC) "muted" else "label")
        // The total comes from untimedCount rather than the list size, so "+N more" can count
        // items that aren't in the list.
        val more = p.untimedCount - shown.size
        when {
            // STAGE always shows "See all". Other looks show the link only when some items are
            // left out.
            look == Look.STAGE -> link(p.s("seeAll", "See all"))
            more > 0 -> link(p.s("moreCount", "+{count} more", "count" to more))
            else -> v.setViewVisibility(R.id.td_sec_more, View.GONE)
        }
        v.removeAllViews(R.id.td_untimed)
        // CLASSIC uses dot items with no tick. SPLIT and STAGE use checklist items.
        for (item in shown) v.addView(R.id.td_untimed, if (look == Look.CLASSIC) dotItem(p, item) else checkItem(p, item))
    }

    /**
     * RIBBON never reaches here, so the else branch serves CLASSIC and any look other than SPLIT
     * or STAGE.
     */
    private fun row(p: WidgetPayload, row: Row, last: Boolean): RemoteViews = when (look) {
        Look.SPLIT -> splitRow(p, row, last)
        Look.STAGE -> stageRow(row)
        else -> classicRow(p, row)
    }

    /**
     * A row tinted by its state, with an OVERDUE or NEXT caption. The text
     * opens the task; the tick marks it done.
     */
    private fun classicRow(p: WidgetPayload, row: Row): RemoteViews {
        val r = RemoteViews(ctx.packageName, R.layout.sw_row_classic)
        val s = row.slot
        // Done and event rows are matched before late, so a ticked or event row never gets the
        // late tint. Only NEXT gets an edge colour, and the !! is needed because the list holds
        // nullable strings.
        val (bg, edge, time, tick) = when {
            row.done || s.event -> listOf("rowBg", null, "muted", "rowTick")
            row.late -> listOf("lateBg", null, "late", "lateTick")
            row.next -> listOf("nextBg", "nextEdge", "accent", "nextTick")
            else -> listOf("rowBg", null, "muted", "rowTick")
        }
        paint.surface(r, R.id.r_bg, R.id.r_edge, bg!!, edge)
        r.setTextViewText(R.id.r_time, fmt.time(s.at)); paint.text(r, R.id.r_time, time!!)
        title(r, row, if (s.event) "muted" else "ink")
        // The step count is uppercased with the formatter's locale to match the NEXT caption.
        val caption = when {
            row.done || s.event -> null
            row.late -> p.s("overdueUpper", "OVERDUE")
            row.next -> if (s.steps > 0)
                "${p.s("nextUpper", "NEXT")} · ${p.s("stepsCount", "{count} steps", "count" to s.steps).uppercase(fmt.locale)}"
            else p.s("nextUpper", "NEXT")
            else -> null
        }
        // The caption view is made visible and coloured only when there is a caption.
        if (caption != null) {
            r.setViewVisibility(R.id.r_label, View.VISIBLE)
            r.setTextViewText(R.id.r_label, caption)
            paint.text(r, R.id.r_label, if (row.late) "late" else "nextText")
        }
        // Late rows get the late tick tint and NEXT rows the next tint, while done and event rows
        // use the plain one.
        tick(r, row, R.id.r_tick, R.id.r_tick_edge, R.id.r_tick_fill, R.id.r_tick_icon, tick!!)
        // Only the text area opens the item, which keeps the tick's own click separate.
        r.setOnClickPendingIntent(R.id.r_text, open(s))
        return r
    }

    /** A separator-divided row labelled with the task's area. */
    private fun splitRow(p: WidgetPayload, row: Row, last: Boolean): RemoteViews {
        val r = RemoteViews(ctx.packageName, R.layout.sw_row_split)
        val s = row.slot
        when {
            // A NEXT row shows its tinted background instead of a separator, and the final row
            // drops its separator.
            row.next -> { r.setViewVisibility(R.id.r_bg, View.VISIBLE); paint.tint(r, R.id.r_bg, "nextBg"); r.setViewVisibility(R.id.r_sep, View.GONE) }
            last -> r.setViewVisibility(R.id.r_sep, View.GONE)
            else -> paint.fill(r, R.id.r_sep, "sep")
        }
        title(r, row, if (s.event) "muted" else "ink")
        // Events have no area label. Late rows add their time here, for example "Work · 9:00",
        // because the time column shows the overdue word instead.
        var sub = if (s.event) "" else p.areaName(s.area)
        when {
            row.late -> sub = "$sub · ${fmt.time(s.at)}"
            row.next && s.steps > 0 -> sub = "$sub · ${p.s("stepsCount", "{count} steps", "count" to s.steps)}"
        }
        r.setTextViewText(R.id.r_label, sub)
        // The label is hidden when empty, such as for an event with no suffix.
        r.setViewVisibility(R.id.r_label, if (sub.isNotEmpty()) View.VISIBLE else View.GONE)
        paint.text(r, R.id.r_label, if (row.next) "nextText" else "label")
        // Late rows swap the clock time for the overdue word.
        r.setTextViewText(R.id.r_time, if (row.late) p.s("overdueWord", "Overdue") else fmt.time(s.at))
        paint.text(r, R.id.r_time, if (row.late) "late" else if (row.next) "nextText" else "label")
        tick(r, row, R.id.r_tick, R.id.r_tick_edge, R.id.r_tick_fill, R.id.r_tick_icon, if (row.next) "nextTick" else "rowTick")
        r.setOnClickPendingIntent(R.id.r_text, open(s))
        return r
    }

    /** A row under the dayline, marked with an area-coloured dot; the text opens the task. */
    private fun stageRow(row: Row): RemoteViews {
        val r = RemoteViews(ctx.packageName, R.layout.sw_row_stage)
        val s = row.slot
        r.setTextViewText(R.id.r_time, fmt.time(s.at))
        paint.text(r, R.id.r_time, if (row.late) "late" else if (row.next) "nextText" else "label")
        // Only the NEXT row's title is bold.
        title(r, row, if (s.event) "muted" else "ink", bold = row.next)
        // Events take their colour from NextTaskView.eventColor. Tasks take their area colour.
        paint.tint(r, R.id.r_dot) { c -> if (s.event) NextTaskView.eventColor(s, c) else c.area(s.area) }
        tick(r, row, R.id.r_tick, R.id.r_tick_edge, R.id.r_tick_fill, R.id.r_tick_icon, "rowTick")
        r.setOnClickPendingIntent(R.id.r_text, open(s))
        return r
    }

    /** An untimed item led by an area-coloured dot (coral when late); a tap opens the task. */
    private fun dotItem(p: WidgetPayload, item: WidgetUntimed): RemoteViews {
        val r = RemoteViews(ctx.packageName, R.layout.sw_item_dot)
        // Lateness for untimed items comes from the item's own late(now).
        val late = item.late(now)
        paint.tint(r, R.id.i_dot) { c -> if (late) c.get("coral") else c.area(item.area) }
        untimedText(p, r, item, late)
        // Dot items have no tick, so the whole item only opens the task.
        r.setOnClickPendingIntent(R.id.i_root, WidgetRenderer.openTask(ctx, item.id))
        return r
    }

    /** An untimed item with a tick that marks it done. */
    private fun checkItem(p: WidgetPayload, item: WidgetUntimed): RemoteViews {
        val r = RemoteViews(ctx.packageName, R.layout.sw_item_check)
        untimedText(p, r, item, item.late(now))
        // A tapped item gets no DONE click, so it can't be sent a second time while shown as done.
        val done = item.id == tapped
        tickParts(r, done, R.id.i_tick_edge, R.id.i_tick_fill, R.id.i_tick_icon, "rowTick")
        if (!done) r.setOnClickPendingIntent(R.id.i_tick, click("DONE", item.id))
        r.setOnClickPendingIntent(R.id.i_root, WidgetRenderer.openTask(ctx, item.id))
        return r
    }

    /**
     * Shared by dot and check items. The right-hand label shows the overdue word or the item's
     * label, and is hidden when empty or done.
     */
    private fun untimedText(p: WidgetPayload, r: RemoteViews, item: WidgetUntimed, late: Boolean) {
        val done = item.id == tapped
        r.setTextViewText(R.id.i_title, if (done) struck(item.title) else item.title)
        paint.text(r, R.id.i_title, if (done) "muted" else "ink")
        val right = if (late) p.s("overdue", "Overdue") else item.label
        r.setTextViewText(R.id.i_right, right)
        r.setViewVisibility(R.id.i_right, if (right.isEmpty() || done) View.GONE else View.VISIBLE)
        paint.text(r, R.id.i_right, if (late) "late" else if (look == Look.CLASSIC) "muted" else "label")
    }

    // --- ribbon ----------------------------------------------------------

    private fun ribbon(p: WidgetPayload, rows: List<Row>) {
        // The long date is uppercased with the payload locale.
        val day = fmt.long(now).uppercase(fmt.locale)
        v.setTextViewText(R.id.td_kicker, "$day · ")
        paint.text(v, R.id.td_kicker, "label")
        // Only the clock's colour is set here.
        paint.text(v, R.id.td_clock, "label")

        // The hour is read in the default Calendar time zone. 5–11 is morning, 12–17 afternoon,
        // and anything else, including 0–4, evening.
        val hour = Calendar.getInstance().apply { timeInMillis = now }.get(Calendar.HOUR_OF_DAY)
        val hi = when {
            hour in 5..11 -> p.s("goodMorning", "Good morning.")
            hour in 12..17 -> p.s("goodAfternoon", "Good afternoon.")
            else -> p.s("goodEvening", "Good evening.")
        }
        // This counts every non-event slot except the tapped one, including past ones not shown as
        // rows. Four tasks with one tapped reads "3 things left".
        val left = p.slots.count { !it.event && it.id != tapped }
        val line = when (left) {
            0 -> p.s("leftNone", "Nothing left on today.")
            1 -> p.s("leftOne", "One thing left today.")
            else -> p.s("leftMany", "{count} things left today.", "count" to left)
        }
        // The greeting stays plain and the following line is made bold by a span starting after
        // it.
        v.setTextViewText(R.id.td_greet, SpannableStringBuilder("$hi ").apply {
            val start = length; append(line)
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        paint.text(v, R.id.td_greet, "ink")

        val nextId = rows.firstOrNull { it.next }?.slot?.id
        // The ribbon leaves out the tapped task and overdue due tasks, which can appear in EARLIER
        // instead. The NEXT block uses the fill colour with onFill text, and others use white
        // text.
        paint.image(v, R.id.td_ribbon) { c ->
            val blocks = p.slots.filter { it.id != tapped && (!it.due || it.at > now) }.map { s ->
                WidgetArt.Block(s.at, s.minutes, s.title, fmt.time(s.at), when {
                    s.id == nextId -> c.get("fill")
                    s.event -> NextTaskView.eventColor(s, c)
                    else -> c.area(s.area)
                }, if (s.id == nextId) c.get("onFill") else Color.WHITE)
            }
            art.ribbon(widthDp - 28f, now, blocks, fmt, c)
        }
        // Tapping the ribbon opens the app's timeline route.
        v.setOnClickPendingIntent(R.id.td_ribbon, WidgetRenderer.openUrl(ctx, "lifeanchor://timeline"))

        // Add the optional blocks only while there's height left for them.
        var room = heightDp - 176
        // 176dp is set aside for the fixed parts. A 280dp widget leaves 104: EARLIER takes 38,
        // leaving 66, which is enough for the 62dp chips.
        val overdue = rows.firstOrNull { it.late }
        if (overdue != null && room >= 38) {
            v.setViewVisibility(R.id.td_earlier, View.VISIBLE)
            paint.tint(v, R.id.td_earlier_bg, "lateBg")
            v.setTextViewText(R.id.td_earlier_label, p.s("earlierUpper", "EARLIER"))
            paint.text(v, R.id.td_earlier_label, "late")
            v.setTextViewText(R.id.td_earlier_title, "${fmt.time(overdue.slot.at)} · ${overdue.slot.title}")
            paint.text(v, R.id.td_earlier_title, "ink")
            // The EARLIER tick is always drawn not done, since late rows already exclude the
            // tapped task.
            tickParts(v, false, R.id.td_earlier_tick_edge, R.id.td_earlier_tick_fill, R.id.td_earlier_tick_icon, "lateTick")
            v.setOnClickPendingIntent(R.id.td_earlier_tick, click("DONE", overdue.slot.id))
            v.setOnClickPendingIntent(R.id.td_earlier_text, open(overdue.slot))
            room -= 38
        }
        if (p.untimed.isNotEmpty() && room >= 62) {
            v.setTextViewText(R.id.td_sec_label, "${p.s("notOnDayUpper", "NOT ON THE DAY YET")} · ${p.untimedCount}")
            paint.text(v, R.id.td_sec_label, "label")
            v.setOnClickPendingIntent(R.id.td_sec_label, WidgetRenderer.openUrl(ctx, "lifeanchor://all-tasks"))
            v.removeAllViews(R.id.td_chips)
            // Chips are capped at two. The first of two uses the plain chip layout, and a lone or
            // second chip uses the fill layout.
            p.untimed.take(2).forEachIndexed { i, item ->
                val c = RemoteViews(ctx.packageName,
                    if (i == 0 && p.untimed.size > 1) R.layout.sw_chip_ribbon else R.layout.sw_chip_ribbon_fill)
                paint.surface(c, R.id.i_bg, R.id.i_edge, "chip", "fieldEdge")
                paint.tint(c, R.id.i_dot) { col -> if (item.late(now)) col.get("coral") else col.area(item.area) }
                // A tapped chip is struck through but keeps the ink colour.
                c.setTextViewText(R.id.i_title, if (item.id == tapped) struck(item.title) else item.title)
                paint.text(c, R.id.i_title, "ink")
                c.setOnClickPendingIntent(R.id.i_root, WidgetRenderer.openTask(ctx, item.id))
                v.addView(R.id.td_chips, c)
            }
        } else {
            // Without untimed items or enough room, both the label and the chips are hidden.
            v.setViewVisibility(R.id.td_sec_label, View.GONE)
            v.setViewVisibility(R.id.td_chips, View.GONE)
        }
    }

    // --- states & helpers --------------------------------------------------

    private fun reset() {
        // Sets every section that some branch may hide back to visible, and clears the containers
        // that get rows or items added to them.
        for (id in intArrayOf(R.id.td_head, R.id.td_bar, R.id.td_dayline, R.id.td_rows, R.id.td_sep,
            R.id.td_sec, R.id.td_sec_more, R.id.td_untimed, R.id.td_greet, R.id.td_ribbon,
            R.id.td_sec_label, R.id.td_chips)) v.setViewVisibility(id, View.VISIBLE)
        // These are shown only on demand, by more(), empty() or the EARLIER block.
        for (id in intArrayOf(R.id.td_more, R.id.td_empty, R.id.td_earlier)) v.setViewVisibility(id, View.GONE)
        for (id in intArrayOf(R.id.td_rows, R.id.td_untimed, R.id.td_chips)) v.removeAllViews(id)
    }

    /**
     * Hides every content section, and takes its text from string resources because the payload
     * may be null here.
     */
    private fun signedOut() {
        for (id in intArrayOf(R.id.td_head, R.id.td_bar, R.id.td_dayline, R.id.td_rows, R.id.td_sec, R.id.td_sep,
            R.id.td_greet, R.id.td_ribbon, R.id.td_sec_label, R.id.td_chips)) v.setViewVisibility(id, View.GONE)
        empty(
            ctx.getString(R.string.sw_signin_today),
            ctx.getString(R.string.sw_signin_line),
        )
    }

    /**
     * Shows the empty block with a title in ink and a second line in the muted colour.
     */
    private fun empty(title: String, line: String) {
        v.setViewVisibility(R.id.td_empty, View.VISIBLE)
        v.setTextViewText(R.id.td_empty_title, title)
        paint.text(v, R.id.td_empty_title, "ink")
        v.setTextViewText(R.id.td_empty_line, line)
        paint.text(v, R.id.td_empty_line, "muted")
    }

    /**
     * Used for both the "+N more" count and the empty title shown above untimed items.
     */
    private fun more(text: String) {
        v.setViewVisibility(R.id.td_more, View.VISIBLE)
        v.setTextViewText(R.id.td_more, text)
        paint.text(v, R.id.td_more, "muted")
    }

    /**
     * Always opens the app's all-tasks route.
     */
    private fun link(text: String) {
        v.setTextViewText(R.id.td_sec_more, text)
        paint.text(v, R.id.td_sec_more, "accent")
        v.setOnClickPendingIntent(R.id.td_sec_more, WidgetRenderer.openUrl(ctx, "lifeanchor://all-tasks"))
    }

    /**
     * Done wins over bold, so a ticked NEXT row is struck through and not bold.
     */
    private fun title(r: RemoteViews, row: Row, role: String, bold: Boolean = false) {
        r.setTextViewText(R.id.r_title, when {
            row.done -> struck(row.slot.title)
            bold -> SpannableString(row.slot.title).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            else -> row.slot.title
        })
        paint.text(r, R.id.r_title, if (row.done) "muted" else role)
    }

    /** The hollow tick circle that marks a task done, or the check once it is; hidden for events. */
    private fun tick(r: RemoteViews, row: Row, frame: Int, edge: Int, fill: Int, icon: Int, role: String) {
        // Events keep the tick's space but hide it. The return simply ends the method.
        if (row.slot.event) return r.setViewVisibility(frame, View.INVISIBLE)
        tickParts(r, row.done, edge, fill, icon, role)
        // Done rows get no click or description, so the check can't send DONE again.
        if (row.done) return
        r.setOnClickPendingIntent(frame, click("DONE", row.slot.id))
        // p is nullable in this class, so the label falls back to the literal text.
        r.setContentDescription(frame, "${p?.s("markDone", "Mark done") ?: "Mark done"}: ${row.slot.title}")
    }

    /**
     * When not done, only the edge is tinted, and the fill and icon visibility are left as the
     * layout sets them.
     */
    private fun tickParts(r: RemoteViews, done: Boolean, edge: Int, fill: Int, icon: Int, role: String) {
        if (done) {
            r.setViewVisibility(edge, View.GONE)
            r.setViewVisibility(fill, View.VISIBLE)
            paint.tint(r, fill, "fill")
            r.setViewVisibility(icon, View.VISIBLE)
            paint.tint(r, icon, "onFill")
        } else {
            paint.tint(r, edge, role)
        }
    }

    /**
     * Strikes through the whole text to show a task done ahead of the payload.
     */
    private fun struck(text: String) = SpannableString(text).apply {
        setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Events have no task id to open, so they open the app itself.
     */
    private fun open(s: WidgetSlot): PendingIntent =
        if (s.event) WidgetRenderer.openApp(ctx) else WidgetRenderer.openTask(ctx, s.id)

    /**
     * Every action is tagged with the TODAY_TIMELINE source and this widget's id.
     */
    private fun click(action: String, taskId: String): PendingIntent =
        WidgetRenderer.click(ctx, WidgetRenderer.TODAY_TIMELINE, widgetId, action, taskId)
}
