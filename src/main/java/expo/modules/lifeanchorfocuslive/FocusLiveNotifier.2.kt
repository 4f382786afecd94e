package expo.modules.lifeanchorfocuslive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

const val ACTION_COMPLETE = "expo.modules.lifeanchorfocuslive.ACTION_COMPLETE"
const val ACTION_DISMISSED = "expo.modules.lifeanchorfocuslive.ACTION_DISMISSED"
const val ACTION_PAUSE = "expo.modules.lifeanchorfocuslive.ACTION_PAUSE"
const val ACTION_RESUME = "expo.modules.lifeanchorfocuslive.ACTION_RESUME"
const val ACTION_STOP = "expo.modules.lifeanchorfocuslive.ACTION_STOP"
const val ACTION_TICK = "expo.modules.lifeanchorfocuslive.ACTION_TICK"

private const val CHANNEL_ID = "life-anchor-focus-live"
private const val ALERT_CHANNEL_ID = "life-anchor-focus-done"
/**
 * There is one fixed id per notification, so each show replaces the previous focus notification
 * instead of stacking new ones.
 */
private const val NOTIFICATION_ID = 4271
private const val ALERT_NOTIFICATION_ID = 4272
private const val PREFS = "life-anchor-focus-live"
private const val KEY_EVENTS = "events"
private const val KEY_STATE = "state"
/**
 * Sent as a raw extra so the promoted-ongoing request is in the bundle as well as set through the
 * BAKLAVA-only setter.
 */
private const val EXTRA_REQUEST_PROMOTED_ONGOING = "android.requestPromotedOngoing"

internal object FocusLiveNotifier {
    // Called when new events are queued for the JS side.
    var onEvents: (() -> Unit)? = null

    fun show(context: Context, json: String) {
        val payload = JSONObject(json)
        val phase = payload.optString("phase", "focus")
        // State is persisted and the event queue reset to "[]" before posting, so the stored state
        // is updated even when notify throws below.
        storeState(context, payload, event = null)
        ensureChannel(context)
        val notification = buildFocusNotification(context, payload, phase)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting can throw SecurityException when notification permission is not granted. The
        // error is dropped and show carries on, so the completion vibration still runs.
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
        }
        // The completion buzz lasts 1400 ms for a break and 1900 ms for focus.
        if (payload.optString("action") == "complete") {
            vibrate(context, if (phase == "break") 1400L else 1900L)
        }
    }

    fun stop(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(ALERT_NOTIFICATION_ID)
        // The vibration is cancelled as well, so a completion buzz still running stops together
        // with the notifications.
        vibrator(context)?.cancel()
    }

    fun hasEvents(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An absent key reads as "[]", so with no queue stored this returns false.
        return JSONArray(prefs.getString(KEY_EVENTS, "[]")).length() > 0
    }

    /**
     * Returns the raw JSON array string, then resets the queue to "[]". The write uses apply, so
     * it lands asynchronously.
     */
    fun takeEvents(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_EVENTS, "[]") ?: "[]"
        // Events queued between the read above and this write are overwritten by the reset.
        prefs.edit().putString(KEY_EVENTS, "[]").apply()
        return raw
    }

    /**
     * Channels exist only from O onward. Creating a channel that already exists keeps the user's
     * settings, so calling this on every show is harmless.
     */
    private fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "生命便签专注实况", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "保持专注计时的实况窗口"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            },
        )
        manager.createNotificationChannel(
            NotificationChannel(ALERT_CHANNEL_ID, "生命便签专注提示", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "专注与休息结束提示"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            },
        )
    }

    private fun buildFocusNotification(context: Context, payload: JSONObject, phase: String): Notification {
        val endAt = payload.optLong("endAt")
        // A missing "endAt" is read as 0, which makes remaining 0. A past end time is also clamped
        // to 0, never negative.
        val remaining = max(0L, endAt - System.currentTimeMillis())
        val paused = payload.optBoolean("paused")
        val sessionTitle = payload.optString("sessionTitle", "专注")
        val quoteText = payload.optString("quoteText", "")
        val shortText = buildShortText(phase = phase, endAt = endAt, paused = paused, remainingMs = remaining)
        val longText = when (phase) {
            "break" -> if (paused) "休息已暂停，点击回到 App 继续" else "休息中 · 点击回到 App"
            else -> "$sessionTitle · $shortText"
        }
        val chipText = shortText
        val bigText = when (phase) {
            "break" -> "休息一下吧"
            else -> sessionTitle
        }
        val subText = when {
            phase == "break" -> if (paused) "休息已暂停" else "休息中"
            quoteText.isNotBlank() -> quoteText
            paused -> "已暂停"
            else -> "专注中"
        }

        val actionBuilder = Notification.Action.Builder(
            android.R.drawable.ic_media_pause,
            if (phase == "break") "跳过休息" else if (paused) "继续" else "暂停",
            if (phase == "break") broadcastIntent(context, ACTION_DISMISSED, NOTIFICATION_ID) else broadcastIntent(
                context,
                if (paused) ACTION_RESUME else ACTION_PAUSE,
                NOTIFICATION_ID,
            ),
        )
        val completeBuilder = Notification.Action.Builder(
            android.R.drawable.checkbox_on_background,
            if (phase == "break") "完成休息" else "完成",
            broadcastIntent(context, if (phase == "break") ACTION_DISMISSED else ACTION_COMPLETE, NOTIFICATION_ID),
        )
        val stopBuilder = Notification.Action.Builder(
            android.R.drawable.ic_menu_close_clear_cancel,
            if (phase == "break") "关闭" else "取消",
            broadcastIntent(context, if (phase == "break") ACTION_DISMISSED else ACTION_STOP, NOTIFICATION_ID),
        )

        val builder = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.focus_live_small)
            .setContentTitle(longText)
            .setContentText(subText)
            .setCategory(Notification.CATEGORY_PROGRESS)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setOnlyAlertOnce(false)
            .setShowWhen(true)
            .setUsesChronometer(!paused)
            .setChronometerCountDown(!paused)
            .setWhen(endAt)
            .addExtras(Bundle().apply { putBoolean(EXTRA_REQUEST_PROMOTED_ONGOING, true) })
            .setContentIntent(activityIntent(context))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keep a running timer around a while past its end; a paused one never times out.
            builder.setTimeoutAfter(if (paused) 0 else max(remaining + 1_800_000L, 120_000L))
        }
        // Newest branch: returns a ProgressStyle notification with a status chip and adds no
        // action buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA) {
            builder.setShortCriticalText(chipText)
            builder.setRequestPromotedOngoing(true)
            val style = Notification.ProgressStyle()
                .setProgress(0)
                .setProgressSegments(
                    listOf(
                        Notification.ProgressStyle.Segment(1000)
                            .setColor(if (phase == "break") Color.parseColor("#34D399") else Color.parseColor("#FB7185")),
                    ),
                )
            // While paused, the progress bar shows as indeterminate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                style.setProgressIndeterminate(paused)
            }
            builder.setStyle(style)
            return builder.build()
        }

        // Branch order matters because the first match wins. Versions at or above
        // VANILLA_ICE_CREAM get no buttons, while S and later get the BigTextStyle layout.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> builder.build()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                vibrate(context, 1000 * remaining)
                val builderWithActions = builder
                    .addAction(
                        if (paused) {
                            stopBuilder.build()
                        } else {
                            Notification.Action.Builder(
                                android.R.drawable.ic_media_pause,
                                if (phase == "break") "暂停中" else "暂停",
                                if (phase == "break") broadcastIntent(context, ACTION_DISMISSED, NOTIFICATION_ID) else broadcastIntent(
                                    context,
                                    ACTION_PAUSE,
                                    NOTIFICATION_ID,
                                ),
                            ).build()
                        }
                    )
                    .addAction(
                        if (paused) {
                            Notification.Action.Builder(
                                android.R.drawable.ic_media_play,
                                if (phase == "break") "继续休息" else "继续",
                                broadcastIntent(context, ACTION_RESUME, NOTIFICATION_ID),
                            ).build()
                        } else {
                            completeBuilder.build()
                        }
                    )
                builderWithActions.setStyle(
                    Notification.BigTextStyle()
                        .setBigContentTitle(bigText)
                        .setSummaryText(subText)
                        .bigText("$bigText · $subText")
                ).build()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                builder
                    .addAction(stopBuilder.build())
                    .addAction(if (paused) {
                        Notification.Action.Builder(
                            android.R.drawable.ic_media_play,
                            if (phase == "break") "继续休息" else "继续",
                            broadcastIntent(context, ACTION_RESUME, NOTIFICATION_ID),
                        ).build()
                    } else {
                        Notification.Action.Builder(
                            android.R.drawable.ic_media_pause,
                            if (phase == "break") "暂停中" else "暂停",
                            if (phase == "break") broadcastIntent(context, ACTION_DISMISSED, NOTIFICATION_ID) else broadcastIntent(
                                context,
                                ACTION_PAUSE,
                                NOTIFICATION_ID,
                            ),
                        ).build()
                    })
                    .build()
            }
            else -> builder.build()
        }
    }

    private fun buildShortText(phase: String, endAt: Long, paused: Boolean, remainingMs: Long): String {
        if (paused) {
            return "已暂停"
        }
        // Rounds up to whole seconds, so 1 ms left shows "1s" rather than "0s", and 0 s appears
        // only once the end time has actually passed.
        val seconds = max(0L, (remainingMs + 999L) / 1000L)
        if (seconds == 0L) {
            return if (phase == "break") "0s" else "0s"
        }
        // Minutes also round up: 61 s shows "2m" and 120 s shows "2m". A value under 60 stays in
        // seconds.
        return if (seconds < 60) "${seconds}s" else "${(seconds + 59) / 60}m"
    }

    private fun broadcastIntent(context: Context, action: String, notificationId: Int): PendingIntent {
        val intent = Intent(context, FocusLiveActionReceiver::class.java).apply {
            this.action = action
            putExtra(NotificationManager.EXTRA_NOTIFICATION_ID, notificationId)
        }
        // FLAG_IMMUTABLE exists only from M onward. Apps targeting S or later must state
        // mutability explicitly.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // The request code mixes in the action's hash so each action gets its own PendingIntent.
        // With a shared code, FLAG_UPDATE_CURRENT would make the buttons overwrite one another's
        // intents. Calling again with the same action reuses and updates the existing
        // PendingIntent.
        return PendingIntent.getBroadcast(context, notificationId + action.hashCode(), intent, flags)
    }

    private fun activityIntent(context: Context): PendingIntent {
        // The package's launcher intent is preferred. If there is none, an explicit
        // "<package>.MainActivity" is targeted instead.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launchIntent ->
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            // A fixed request code of 0 means every call updates the same content PendingIntent.
            return PendingIntent.getActivity(context, 0, launchIntent, flags)
        }

        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            setPackage(context.packageName)
            setClassName(context.packageName, "${context.packageName}.MainActivity")
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getActivity(context, 0, intent, flags)
    }

    private fun storeState(context: Context, payload: JSONObject, event: JSONObject?) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putString(KEY_STATE, payload.toString())
            .putString(KEY_EVENTS, "[]")
            .apply()
    }

    private fun vibrate(context: Context, durationMs: Long) {
        // Vibration never runs shorter than 350 ms, even when the requested duration is 0 or
        // negative.
        val total = max(350L, durationMs)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator(context)?.vibrate(
                VibrationEffect.createOneShot(total, VibrationEffect.DEFAULT_AMPLITUDE),
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator(context)?.vibrate(total)
        }
    }

    /**
     * Returns null when the service is unavailable. Callers use ?. so a device without a vibrator
     * silently skips.
     */
    private fun vibrator(context: Context): Vibrator? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            manager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }
}
