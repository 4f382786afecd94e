package uk.pritadex.lifeanchor.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import expo.modules.lifeanchorwidgets.WidgetOptimistic
import expo.modules.lifeanchorwidgets.WidgetRenderer
import expo.modules.lifeanchorwidgets.WidgetStore

/**
 * What both widget providers do: render on the system's update and on a resize, and take a tap.
 * A tap is echoed at once as a [WidgetOptimistic], re-rendered when its show window and its cap
 * run out, and handed to the app by opening it on the tap's `lifeanchor://` link.
 */
abstract class WidgetProvider : AppWidgetProvider() {
  override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
    // javaClass.name is the subclass's name, matching WidgetRenderer's provider constants.
    for (id in ids) WidgetRenderer.render(context, manager, javaClass.name, id)
  }

  override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, id: Int, options: Bundle) {
    WidgetRenderer.render(context, manager, javaClass.name, id)
  }

  override fun onReceive(context: Context, intent: Intent) {
    // TAP and REFRESH are handled here; other actions reach AppWidgetProvider's own dispatch.
    when (intent.action) {
      WidgetRenderer.TAP -> tap(context, intent)
      REFRESH -> WidgetRenderer.refreshAll(context)
      else -> super.onReceive(context, intent)
    }
  }

  private fun tap(context: Context, intent: Intent) {
    // click sets the data with both task and action, so a TAP intent carries all three.
    val link = intent.data!!
    val taskId = link.getQueryParameter("task")!!
    val now = System.currentTimeMillis()
    // The title and whether it was the next task come from the payload the widget showed.
    val p = WidgetStore.payload(context)
    // Looked up in next, then slots, then untimed; "" when the task is in none.
    val title = p?.next?.takeIf { it.id == taskId }?.title ?: p?.slots?.firstOrNull { it.id == taskId }?.title
      ?: p?.untimed?.firstOrNull { it.id == taskId }?.title ?: ""
    WidgetStore.saveTap(context, WidgetOptimistic(taskId, link.getQueryParameter("action")!!, now, title, p?.next?.id == taskId))
    WidgetRenderer.refreshAll(context)
    // Again when the echo's show window ends and when the cap ends, so that no echo outstays them.
    val alarms = context.getSystemService(AlarmManager::class.java)
    // Distinct request codes 1 and 2 keep both alarms; a later tap replaces them.
    alarms.set(AlarmManager.RTC, now + WidgetOptimistic.MIN_SHOW_MS, refresh(context, 1))
    alarms.set(AlarmManager.RTC, now + WidgetOptimistic.OPTIMISTIC_MS, refresh(context, 2))
    // link adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from a receiver requires.
    context.startActivity(WidgetRenderer.link(context, link))
  }

  /**
   * Targets this same subclass; refreshAll then re-renders both kinds.
   */
  private fun refresh(context: Context, code: Int): PendingIntent =
    PendingIntent.getBroadcast(context, code, Intent(REFRESH).setComponent(ComponentName(context, javaClass)),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

  companion object {
    private const val REFRESH = "uk.pritadex.lifeanchor.widget.REFRESH"
  }
}
