/*
 * Exposes three JavaScript functions for home-screen widgets. `update` stores a JSON payload and
 * then redraws the widgets. `requestPin` asks the launcher to pin one widget kind. `placed`
 * reports which kinds currently have instances. Without an application context, each function does
 * nothing, returns false or returns an empty list.
 */
package expo.modules.lifeanchorwidgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class LifeAnchorWidgetsModule : Module() {
  private fun context(): Context? = appContext.reactContext?.applicationContext

  override fun definition() = ModuleDefinition {
    Name("LifeAnchorWidgets")

    Function("update") { json: String ->
      val ctx = context()
      if (ctx != null) {
        WidgetStore.savePayload(ctx, json)
        WidgetRenderer.refreshAll(ctx)
      }
    }

    Function("requestPin") { kind: String ->
      val ctx = context() ?: return@Function false
      // Pin requests need the Android 8 (O) API, so older platforms return false.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return@Function false
      val manager = AppWidgetManager.getInstance(ctx)
      if (!manager.isRequestPinAppWidgetSupported) return@Function false
      // Any unrecognised kind, such as "Foo", falls back to the next-task widget.
      val className = when (kind) {
        "NextTask" -> WidgetRenderer.NEXT_TASK
        "TodayTimeline" -> WidgetRenderer.TODAY_TIMELINE
        else -> WidgetRenderer.NEXT_TASK
      }
      // Returns the launcher's boolean answer, with no success callback or extras.
      manager.requestPinAppWidget(ComponentName(ctx.packageName, className), null, null)
    }

    Function("placed") {
      val ctx = context() ?: return@Function emptyList<String>()
      val kinds = mutableListOf<String>()
      // Kinds are reported in a fixed order: NextTask, then TodayTimeline.
      if (WidgetRenderer.ids(ctx, WidgetRenderer.NEXT_TASK).isNotEmpty()) {
        kinds.add("NextTask")
      }
      if (WidgetRenderer.ids(ctx, WidgetRenderer.TODAY_TIMELINE).isNotEmpty()) {
        kinds.add("TodayTimeline")
      }
      kinds
    }

  }
}
