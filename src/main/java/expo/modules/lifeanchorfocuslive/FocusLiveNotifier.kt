/*
 * Keeps an ongoing Android notification for a focus timer, either a countdown or a count-up
 * stopwatch. The timer state is a JSON session stored in SharedPreferences. show takes state JSON
 * from the caller, stores it, draws the notification and arms alarms. handle applies the action
 * names that the notification buttons and alarms broadcast to FocusLiveReceiver: it updates the
 * stored session, redraws, and appends button events to a JSON queue that hasEvents and takeEvents
 * read and onEvents signals. The public methods lock on this object, so no two load, modify and
 * save sequences interleave. The live notification uses ID 4271 and the completion alert uses
 * 4272.
 */
package expo.modules.lifeanchorfocuslive

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.format.DateFormat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

/**
 * These strings are the intent actions for every PendingIntent here, and their hashCode is the
 * request code, so each action has its own PendingIntent.
 */
const val ACTION_COMPLETE = "expo.modules.lifeanchorfocuslive.ACTION_COMPLETE"
const val ACTION_DISMISSED = "expo.modules.lifeanchorfocuslive.ACTION_DISMISSED"
const val ACTION_PAUSE = "expo.modules.lifeanchorfocuslive.ACTION_PAUSE"
const val ACTION_RESUME = "expo.modules.lifeanchorfocuslive.ACTION_RESUME"
const val ACTION_STOP = "expo.modules.lifeanchorfocuslive.ACTION_STOP"
const val ACTION_TICK = "expo.modules.lifeanchorfocuslive.ACTION_TICK"

/**
 * All timer state lives in SharedPreferences rather than in fields, so it survives process death;
 * only the onEvents callback is held in memory.
 */
internal object FocusLiveNotifier {
  // Invoked whenever a notification-button event is recorded.
  @Volatile
  var onEvents: (() -> Unit)? = null

  // ---- Persisted state ---------------------------------------------------------------

  private fun prefs(ctx: Context): SharedPreferences =
    ctx.getSharedPreferences("life-anchor-focus-live", Context.MODE_PRIVATE)

  /**
   * Returns null both when nothing is stored and when the stored text is not valid JSON, so a
   * corrupt value behaves like having no session.
   */
  private fun load(ctx: Context): Session? {
    val raw = prefs(ctx).getString("state", null) ?: return null
    return try {
      Session(JSONObject(raw))
    } catch (_: Throwable) {
      null
    }
  }

  /**
   * Passing null deletes the state. apply writes to disk later, but the in-memory preferences
   * change at once, so a following load sees the new value.
   */
  private fun save(ctx: Context, session: Session?) {
    val editor = prefs(ctx).edit()
    if (session == null) editor.remove("state") else editor.putString("state", session.json.toString())
    editor.apply()
  }

  // ---- Public API ----------------------------------------------------------------------

  @Synchronized
  fun show(ctx: Context, stateJson: String) {
    // Malformed input is ignored, and any existing notification and alarms stay as they were.
    val session = try {
      Session(JSONObject(stateJson))
    } catch (_: Throwable) {
      return
    }

    // A running countdown whose end time has already passed is cleared instead of drawn.
    if (session.running && session.countdown && session.anchorMs <= System.currentTimeMillis() + 1000) {
      clear(ctx)
      return
    }

    // Stay hidden after a swipe-away while the same session keeps the same running
    // state; a new session or a change of `running` brings the notification back.
    val prev = load(ctx)
    // The hidden flag is set by ACTION_DISMISSED. For example, a pause arriving after a swipe-away
    // changes running, so the notification is drawn again.
    val effective = if (prev != null && prev.hidden && prev.sessionId == session.sessionId && prev.running == session.running) {
      session.hide()
    } else {
      session
    }
    save(ctx, effective)
    if (!effective.hidden) draw(ctx, effective)
    // Alarms are armed even while hidden, so the completion alarm still fires; schedule itself
    // skips the redraw ticks for a hidden session.
    schedule(ctx, effective)
  }

  /** Ends the session; a countdown that has just reached its end completes instead. */
  @Synchronized
  fun stop(ctx: Context) {
    val session = load(ctx)
    // Within one second of the end, stop counts as completion. For example, stop at 800 ms before
    // anchorMs posts the alert and vibrates.
    if (session != null && session.running && session.countdown && System.currentTimeMillis() >= session.anchorMs - 1_000) {
      complete(ctx, session)
    } else {
      clear(ctx)
      // Stops a completion buzz that may still be running.
      vibrator(ctx)?.cancel()
    }
  }

  /** Recorded notification-button presses (pause, resume, stop). */
  @Synchronized
  fun hasEvents(ctx: Context): Boolean =
    (prefs(ctx).getString("events", null) ?: "[]") != "[]"

  /**
   * Runs under the same lock as record, so no event can be appended between the read and the
   * removal.
   */
  @Synchronized
  fun takeEvents(ctx: Context): String {
    // Returns the raw JSON array text, or "[]" when the queue is empty.
    val raw = prefs(ctx).getString("events", null) ?: "[]"
    prefs(ctx).edit().remove("events").apply()
    return raw
  }

  @Synchronized
  fun handle(ctx: Context, action: String) {
    // Without a stored session every action is ignored, including stop, so no event is recorded.
    val session = load(ctx) ?: return
    val now = System.currentTimeMillis()
    when (action) {
      ACTION_PAUSE -> {
        if (!session.running) return
        // Countdown time left rounds up and stopwatch time rounds down. For example, 1500 ms left
        // gives (1500 + 999) / 1000 = 2 seconds. Negative values clamp to 0.
        val remaining = if (session.countdown) {
          ((session.anchorMs - now + 999) / 1000).coerceAtLeast(0L)
        } else {
          ((now - session.anchorMs) / 1000).coerceAtLeast(0L)
        }
        // While paused, anchorMs is 0 and heldSeconds holds the frozen value: time left for a
        // countdown, time elapsed for a stopwatch.
        val updated = session.with(running = false, anchorMs = 0L, heldSeconds = remaining)
        // Cancelling alarms keeps the completion alarm from firing during the pause.
        save(ctx, updated); cancelAlarms(ctx); draw(ctx, updated)
        record(ctx, "pause", now, session.sessionId)
      }
      ACTION_RESUME -> {
        if (session.running) return
        // Rebuilds the anchor from the held time. With 90 seconds held, a countdown ends at now +
        // 90000, and a stopwatch anchors at now - 90000, so its chronometer resumes at 1:30.
        val anchor = if (session.countdown) now + session.heldSeconds * 1000 else now - session.heldSeconds * 1000
        val updated = session.with(running = true, anchorMs = anchor, heldSeconds = 0L)
        save(ctx, updated); draw(ctx, updated); schedule(ctx, updated)
        record(ctx, "resume", now, session.sessionId)
      }
      ACTION_STOP -> {
        // Drop the notification and record the stop.
        clear(ctx)
        // clear deletes the stored session, so the event uses the sessionId read before it.
        record(ctx, "stop", now, session.sessionId)
      }
      ACTION_COMPLETE -> {
        // Completes only if the alarm arrives no more than 2 seconds before the end. For example,
        // an end at 10:00:00 accepts an alarm at 09:59:58.5.
        if (session.running && session.countdown && now >= session.anchorMs - 2_000) {
          complete(ctx, session)
        }
      }
      ACTION_TICK -> {
        // Each tick redraws and arms the next one, so the chain stops once the session is paused,
        // hidden or past its end.
        if (session.running && session.countdown && !session.hidden && now < session.anchorMs) {
          draw(ctx, session)
          scheduleTick(ctx, session)
        }
      }
      ACTION_DISMISSED -> {
        // Marks the session hidden and stops the ticks. The completion alarm stays armed, so the
        // alert still appears.
        if (!session.hidden) {
          save(ctx, session.hide())
          alarmManager(ctx)?.cancel(
            broadcast(ctx, ACTION_TICK)
          )
        }
      }
      else -> {}
    }
  }

  /**
   * An unreadable stored queue is replaced by a new array, which drops its earlier events.
   * onEvents runs synchronously while the caller's lock is held.
   */
  private fun record(ctx: Context, type: String, at: Long, sessionId: String) {
    val array = try { JSONArray(prefs(ctx).getString("events", null) ?: "[]") } catch (_: Throwable) { JSONArray() }
    array.put(JSONObject().put("type", type).put("at", at).put("sessionId", sessionId))
    prefs(ctx).edit().putString("events", array.toString()).apply()
    onEvents?.invoke()
  }

  // ---- Rendering -------------------------------------------------------------------

  private fun clear(ctx: Context) {
    // Removing the alarms, the live notification and the stored state together means later
    // COMPLETE or TICK broadcasts find no session.
    cancelAlarms(ctx)
    manager(ctx)?.cancel(4271)
    save(ctx, null)
  }

  /** The countdown has ended. Shown even if the notification was swiped. */
  private fun complete(ctx: Context, session: Session) {
    // Clearing first removes the session, so a later completion broadcast finds nothing and the
    // alert is posted once.
    clear(ctx)
    ensureChannels(ctx, session.labels)

    val notification = NotificationCompat.Builder(ctx, "life-anchor-focus-done")
      .setSmallIcon(smallIcon(ctx))
      .setColor(accent(ctx))
      .setContentTitle(session.labels.timeUp)
      .setContentText(session.title)
      .setContentIntent(openApp(ctx))
      .setAutoCancel(true)
      .setCategory(NotificationCompat.CATEGORY_ALARM)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .build()
    // ID 4272 is separate from the live 4271, so the alert stays after the live notification is
    // cancelled. Auto-cancel removes it on tap.
    manager(ctx)?.notify(4272, notification)
    // The completion buzz lasts 1900 ms.
    vibrate(ctx, 1900L)
  }

  private fun draw(ctx: Context, session: Session) {
    ensureChannels(ctx, session.labels)
    // Clear the completion notification to avoid two overlapping entries.
    manager(ctx)?.cancel(4272)
    // From Android 16 the platform builder is used, because ProgressStyle and promotion exist only
    // there.
    val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA) liveUpdate(ctx, session) else classic(ctx, session)
    manager(ctx)?.notify(4271, notification)
  }

  /** Secondary line of the notification. */
  private fun text(ctx: Context, session: Session): String {
    val labels = session.labels
    if (!session.running && session.countdown) {
      return "${labels.paused} · ${clock(session.heldSeconds)} ${labels.left}"
    }
    if (!session.running) {
      return "${labels.paused} · ${clock(session.heldSeconds)}"
    }
    if (session.countdown) return "${labels.endsAt} ${time(ctx, session.anchorMs)}"
    return if (session.startedMs > 0) "${labels.startedAt} ${time(ctx, session.startedMs)}" else ""
  }

  /**
   * Returns seconds of progress along the total. With total 1500 and anchorMs 600000 ms ahead,
   * remaining is 600 and elapsed is 900. Overrun clamps to the total, and a total of 0 is treated
   * as 1.
   */
  private fun elapsed(session: Session, now: Long): Int {
    val total = session.totalSeconds.coerceAtLeast(1)
    val remaining = if (session.running) (session.anchorMs - now) / 1000 else session.heldSeconds
    return (total - remaining.coerceIn(0, total)).toInt()
  }

  /** Android 16 promoted notification with a progress track. */
  @RequiresApi(Build.VERSION_CODES.BAKLAVA)
  private fun liveUpdate(ctx: Context, session: Session): Notification {
    val now = System.currentTimeMillis()
    val builder = Notification.Builder(ctx, "life-anchor-focus-live")
      .setSmallIcon(smallIcon(ctx))
      .setColor(accent(ctx))
      .setContentTitle(session.title)
      .setContentText(text(ctx, session))
      .setContentIntent(openApp(ctx))
      .setDeleteIntent(broadcast(ctx, ACTION_DISMISSED))
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setCategory(if (session.countdown) Notification.CATEGORY_PROGRESS else Notification.CATEGORY_STOPWATCH)

    val extras = Bundle()
    // This extra asks the system to show the notification as promoted ongoing.
    extras.putBoolean("android.requestPromotedOngoing", true)
    builder.addExtras(extras)

    if (session.running) {
      // The chronometer is shown only while the clock is moving.
      builder
        .setUsesChronometer(true)
        .setChronometerCountDown(session.countdown)
        .setWhen(session.anchorMs)
        .setShowWhen(true)
        .addAction(action(ctx, session.labels.pause, ACTION_PAUSE))
    } else {
      // While paused, the short critical text names the state.
      builder
        .setShowWhen(false)
        .setShortCriticalText(session.labels.paused)
        .addAction(action(ctx, session.labels.resume, ACTION_RESUME))
    }
    // Stop is always present, so the notification carries two actions: Pause or Resume, then Stop.
    builder.addAction(action(ctx, session.labels.stop, ACTION_STOP))

    // A single segment spanning the whole countdown.
    val style = Notification.ProgressStyle().setStyledByProgress(true)
    // A stopwatch shows an indeterminate bar while running and a static empty one while paused.
    if (session.countdown) {
      val total = session.totalSeconds.coerceAtLeast(1).toInt()
      style
        .addProgressSegment(Notification.ProgressStyle.Segment(total).setColor(accent(ctx)))
        .setProgress(elapsed(session, now))
    } else {
      style.setProgressIndeterminate(session.running)
    }
    builder.setStyle(style)
    return builder.build()
  }

  /** Pre-Android 16 notification with a determinate progress bar. */
  private fun classic(ctx: Context, session: Session): Notification {
    val now = System.currentTimeMillis()
    val builder = NotificationCompat.Builder(ctx, "life-anchor-focus-live")
      .setSmallIcon(smallIcon(ctx))
      .setColor(accent(ctx))
      .setContentTitle(session.title)
      .setContentText(text(ctx, session))
      .setContentIntent(openApp(ctx))
      .setDeleteIntent(broadcast(ctx, ACTION_DISMISSED))
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setCategory(if (session.countdown) NotificationCompat.CATEGORY_PROGRESS else NotificationCompat.CATEGORY_STOPWATCH)

    // Mirrors liveUpdate through the compat builder, without promotion or short critical text.
    if (session.running) {
      builder
        .setUsesChronometer(true)
        .setChronometerCountDown(session.countdown)
        .setWhen(session.anchorMs)
        .setShowWhen(true)
        .addAction(0, session.labels.pause, broadcast(ctx, ACTION_PAUSE))
    } else {
      builder
        .setShowWhen(false)
        .addAction(0, session.labels.resume, broadcast(ctx, ACTION_RESUME))
    }
    builder.addAction(0, session.labels.stop, broadcast(ctx, ACTION_STOP))

    // A stopwatch gets no progress bar here.
    if (session.countdown) {
      builder.setProgress(session.totalSeconds.coerceAtLeast(1).toInt(), elapsed(session, now), false)
    }
    return builder.build()
  }

  /**
   * Builds a platform action with no icon, so only liveUpdate uses it.
   */
  private fun action(ctx: Context, title: String, actionName: String) =
    Notification.Action.Builder(null, title, broadcast(ctx, actionName)).build()

  // ---- Formatting ------------------------------------------------------------------

  private fun clock(seconds: Long): String {
    // Examples: 3725 gives "1:02:05", 125 gives "2:05", and negative values give "0:00".
    val safe = seconds.coerceAtLeast(0)
    val h = safe / 3600; val m = (safe % 3600) / 60; val s = safe % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
  }

  /**
   * Follows the device's 12- or 24-hour setting.
   */
  private fun time(ctx: Context, ms: Long): String =
    DateFormat.getTimeFormat(ctx).format(Date(ms))

  // ---- Scheduling ------------------------------------------------------------------

  private fun schedule(ctx: Context, session: Session) {
    // Paused sessions and stopwatches leave this method with no alarms armed.
    cancelAlarms(ctx)
    if (!session.running || !session.countdown) return
    val am = alarmManager(ctx) ?: return
    val completion = broadcast(ctx, ACTION_COMPLETE)
    // RTC_WAKEUP and allow-while-idle make completion fire even while the device sleeps or dozes.
    if (canExact(am)) am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, session.anchorMs, completion)
    else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, session.anchorMs, completion)

    // Periodic redraws keep the progress bar moving: every 1% of the total,
    // clamped to between 15 seconds and 1 minute.
    if (!session.hidden) scheduleTick(ctx, session)
  }

  private fun scheduleTick(ctx: Context, session: Session) {
    val am = alarmManager(ctx) ?: return
    // Examples: 1500 seconds gives 1500000 / 100 = 15000 ms, 3600 seconds gives 36000 ms, and 3
    // hours gives 108000 ms, clamped to 60000.
    val intervalMs = ((session.totalSeconds * 1000) / 100).coerceIn(15_000L, 60_000L)
    val next = System.currentTimeMillis() + intervalMs
    // No tick is set at or past the end; the completion alarm covers the end.
    if (next >= session.anchorMs) return
    val tick = broadcast(ctx, ACTION_TICK)
    // Plain RTC does not wake the device, so a tick due during sleep is delivered after wake-up.
    if (canExact(am)) am.setExact(AlarmManager.RTC, next, tick)
    else am.set(AlarmManager.RTC, next, tick)
  }

  /**
   * broadcast rebuilds matching PendingIntents, so cancel removes alarms set by any earlier call.
   */
  private fun cancelAlarms(ctx: Context) {
    val am = alarmManager(ctx) ?: return
    am.cancel(broadcast(ctx, ACTION_COMPLETE))
    am.cancel(broadcast(ctx, ACTION_TICK))
  }

  // From Android 12 exact alarms may be disallowed; fall back to an inexact alarm then.
  private fun canExact(am: AlarmManager): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()

  // ---- Boilerplate -----------------------------------------------------------------

  private fun manager(ctx: Context): NotificationManager? =
    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

  private fun alarmManager(ctx: Context): AlarmManager? =
    ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

  /**
   * Every PendingIntent for one action has the same intent and request code, so repeated calls
   * return one shared PendingIntent.
   */
  private fun broadcast(ctx: Context, actionName: String): PendingIntent {
    val intent = Intent(ctx, FocusLiveReceiver::class.java).setAction(actionName)
    return PendingIntent.getBroadcast(
      ctx, actionName.hashCode(), intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * Returns null when the package has no launch activity; the notification then opens nothing on
   * tap.
   */
  private fun openApp(ctx: Context): PendingIntent? {
    val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return null
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    return PendingIntent.getActivity(
      ctx, 0, intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  private fun smallIcon(ctx: Context): Int {
    val id = ctx.resources.getIdentifier("notification_icon", "drawable", ctx.packageName)
    // Falls back to the app icon when no drawable with that name exists.
    return if (id != 0) id else ctx.applicationInfo.icon
  }

  // One tint reused for the icon, the progress segment and the live-update color.
  private fun accent(ctx: Context): Int {
    val colorId = ctx.resources.getIdentifier("notification_icon_color", "color", ctx.packageName)
    // Without that color resource, a fixed fallback color is used.
    return if (colorId != 0) ctx.getColor(colorId) else 0xFF436D62.toInt()
  }

  private fun vibrate(ctx: Context, durationMs: Long) {
    // A request shorter than 350 ms is raised to 350 ms.
    val total = max(350L, durationMs)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator(ctx)?.vibrate(
        VibrationEffect.createOneShot(total, VibrationEffect.DEFAULT_AMPLITUDE),
      )
    } else {
      @Suppress("DEPRECATION")
      vibrator(ctx)?.vibrate(total)
    }
  }

  private fun vibrator(ctx: Context): Vibrator? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val manager = ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
      manager?.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
  }

  /**
   * Called before each post. Re-creating an existing channel updates only its name and
   * description; importance and sound keep their first values.
   */
  private fun ensureChannels(ctx: Context, labels: Labels) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = manager(ctx) ?: return

    // Repeated updates must not beep.
    val ongoing = NotificationChannel(
      "life-anchor-focus-live", labels.channel, NotificationManager.IMPORTANCE_LOW
    )
    ongoing.description = labels.channelDescription
    ongoing.setSound(null, null)
    manager.createNotificationChannel(ongoing)

    // The completion alert uses high importance and vibrates.
    val alert = NotificationChannel(
      "life-anchor-focus-done", labels.alertChannel, NotificationManager.IMPORTANCE_HIGH
    )
    alert.description = labels.alertChannelDescription
    alert.enableVibration(true)
    manager.createNotificationChannel(alert)
  }

  /**
   * A missing labels object, or any missing or empty entry, falls back to the English default. The
   * two channel descriptions default to empty.
   */
  private class Labels(json: JSONObject?) {
    val pause = json?.optString("pause").orEmpty().ifEmpty { "Pause" }
    val resume = json?.optString("resume").orEmpty().ifEmpty { "Resume" }
    val stop = json?.optString("stop").orEmpty().ifEmpty { "Stop" }
    val paused = json?.optString("paused").orEmpty().ifEmpty { "Paused" }
    val left = json?.optString("left").orEmpty().ifEmpty { "left" }
    val endsAt = json?.optString("endsAt").orEmpty().ifEmpty { "Ends at" }
    val startedAt = json?.optString("startedAt").orEmpty().ifEmpty { "Started at" }
    val timeUp = json?.optString("timeUp").orEmpty().ifEmpty { "Time's up" }
    val channel = json?.optString("channel").orEmpty().ifEmpty { "Focus timer" }
    val channelDescription = json?.optString("channelDescription").orEmpty()
    val alertChannel = json?.optString("alertChannel").orEmpty().ifEmpty { "Focus finished" }
    val alertChannelDescription = json?.optString("alertChannelDescription").orEmpty()
  }

  /**
   * Fields are read once from the JSON. Missing keys give "", false or 0, and any mode other than
   * "countdown" is a stopwatch.
   */
  private class Session(val json: JSONObject) {
    val sessionId: String = json.optString("sessionId")
    val title: String = json.optString("title")
    val countdown: Boolean = json.optString("mode") == "countdown"
    val running: Boolean = json.optBoolean("running")
    val anchorMs: Long = json.optLong("anchorMs")
    val heldSeconds: Long = json.optLong("heldSeconds")
    val totalSeconds: Long = json.optLong("totalSeconds")
    val startedMs: Long = json.optLong("startedMs")
    val hidden: Boolean = json.optBoolean("hidden")
    val labels = Labels(json.optJSONObject("labels"))

    /**
     * Copies through a string round trip, so the original session and its JSON stay unchanged.
     */
    fun with(running: Boolean, anchorMs: Long, heldSeconds: Long): Session {
      val copy = JSONObject(json.toString())
      copy.put("running", running)
      copy.put("anchorMs", anchorMs)
      copy.put("heldSeconds", heldSeconds)
      return Session(copy)
    }

    /**
     * Returns a hidden copy and leaves this session untouched.
     */
    fun hide(): Session = Session(JSONObject(json.toString()).put("hidden", true))
  }
}
