package expo.modules.lifeanchorwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Xml
import org.xmlpull.v1.XmlPullParser

/**
 * Renders the placed widgets from the stored payload and tap, and builds the intents their views
 * fire: the open links start the app on a `lifeanchor://` link, a tap goes to the widget's provider.
 */
internal object WidgetRenderer {
  /**
   * Must equal the provider classes' full names: WidgetProvider passes javaClass.name, and render
   * and ids compare against these.
   */
  const val NEXT_TASK = "uk.pritadex.lifeanchor.widget.NextTask"
  const val TODAY_TIMELINE = "uk.pritadex.lifeanchor.widget.TodayTimeline"
  /** The broadcast action of a tap. */
  const val TAP = "uk.pritadex.lifeanchor.widget.TAP"

  /**
   * FLAG_IMMUTABLE is required on Android 12+; FLAG_UPDATE_CURRENT refreshes a matching
   * PendingIntent's extras in place.
   */
  private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

  /** Every placed NextTask and TodayTimeline widget, each at its own size. */
  fun refreshAll(ctx: Context) {
    val manager = AppWidgetManager.getInstance(ctx)
    for (provider in listOf(NEXT_TASK, TODAY_TIMELINE)) {
      for (id in ids(ctx, provider)) render(ctx, manager, provider, id)
    }
  }

  /**
   * Empty when no widget of that provider is placed.
   */
  fun ids(ctx: Context, provider: String): IntArray =
    AppWidgetManager.getInstance(ctx).getAppWidgetIds(ComponentName(ctx.packageName, provider))

  /** One widget, sized by its options: the width it has in portrait and the height it gets there. */
  fun render(ctx: Context, manager: AppWidgetManager, provider: String, widgetId: Int) {
    // One clock reading, so the tap's liveness check and the view agree.
    val now = System.currentTimeMillis()
    val p = WidgetStore.payload(ctx)
    // The tap is shown only while it is live; past that the payload alone speaks.
    val opt = WidgetStore.tap(ctx)?.takeIf { it.live(now, p) }
    val options = manager.getAppWidgetOptions(widgetId)
    // getInt yields 0 when the launcher has not set the option.
    var w = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    var h = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
    // A widget the launcher has not sized yet (just pinned) has none in its options: its info's size then.
    if (w <= 0 || h <= 0) {
      val xml = ctx.resources.getXml(if (provider == TODAY_TIMELINE) R.xml.sw_timeline_info else R.xml.sw_next_task_info)
      // Advance to the root element so the attribute set reads its attributes.
      while (xml.next() != XmlPullParser.START_TAG) {}
      val info = ctx.obtainStyledAttributes(Xml.asAttributeSet(xml), intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight))
      val dp = ctx.resources.displayMetrics.density
      // getDimension gives pixels and the options are in dp; e.g. 500px at density 2.0 gives 250.
      if (w <= 0) w = (info.getDimension(0, 0f) / dp).toInt()
      if (h <= 0) h = (info.getDimension(1, 0f) / dp).toInt()
      info.recycle()
      xml.close()
    }
    val paint = Paint.from(ctx, p?.theme)
    val art = WidgetArt(ctx)
    // Any provider other than TODAY_TIMELINE renders as the next-task view.
    val views =
      if (provider == TODAY_TIMELINE) TodayView(ctx, widgetId, p, opt, now, w, h, paint, art).build()
      else NextTaskView(ctx, widgetId, p, opt, now, w, h, paint, art).build()
    manager.updateAppWidget(widgetId, views)
  }

  fun openApp(ctx: Context): PendingIntent = activity(ctx,
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

  /**
   * Uri.encode keeps an id with '/' or '?' in one path segment, e.g. a/b becomes a%2Fb.
   */
  fun openTask(ctx: Context, taskId: String): PendingIntent = openUrl(ctx, "lifeanchor://task/" + Uri.encode(taskId))

  fun overdueList(ctx: Context): PendingIntent = openUrl(ctx, "lifeanchor://overdue")

  fun openUrl(ctx: Context, url: String): PendingIntent = activity(ctx, link(ctx, Uri.parse(url)))

  /**
   * A tap on [widgetId], sent to its own provider. Its data is the link that hands the action to the
   * app, e.g. `lifeanchor://widget?action=DONE&task=t1`, which also keeps each action's intent apart.
   */
  fun click(ctx: Context, provider: String, widgetId: Int, action: String, taskId: String): PendingIntent {
    val uri = Uri.Builder().scheme("lifeanchor").authority("widget")
      .appendQueryParameter("action", action).appendQueryParameter("task", taskId).build()
    // Request code widgetId keeps each widget's intent apart; the uri separates action and task.
    return PendingIntent.getBroadcast(ctx, widgetId, Intent(TAP, uri).setComponent(ComponentName(ctx.packageName, provider)), FLAGS)
  }

  /** The intent that opens the app on [uri]; a widget starts it outside any task of the app's. */
  fun link(ctx: Context, uri: Uri): Intent =
    Intent(Intent.ACTION_VIEW, uri).setPackage(ctx.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

  /**
   * Request code 0 throughout; these PendingIntents differ only by their intent's data.
   */
  private fun activity(ctx: Context, intent: Intent): PendingIntent = PendingIntent.getActivity(ctx, 0, intent, FLAGS)
}
