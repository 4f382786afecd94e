package expo.modules.lifeanchorwidgets

import android.content.Context
import org.json.JSONObject

/** What the widgets keep between renders: the JS bridge's payload and the last tap. */
internal object WidgetStore {
  /**
   * Private mode: only this app reads the file.
   */
  private fun prefs(ctx: Context) = ctx.getSharedPreferences("life-anchor-widgets", Context.MODE_PRIVATE)

  fun savePayload(ctx: Context, json: String) {
    // apply writes to disk later, but the in-memory value is readable at once.
    prefs(ctx).edit().putString("payload", json).apply()
  }

  /** The stored payload; null when none was stored or it doesn't parse. */
  fun payload(ctx: Context): WidgetPayload? = WidgetPayload.parse(prefs(ctx).getString("payload", null))

  fun saveTap(ctx: Context, o: WidgetOptimistic) {
    val json = JSONObject().put("taskId", o.taskId).put("action", o.action).put("at", o.at).put("title", o.title).put("wasNext", o.wasNext)
    prefs(ctx).edit().putString("tap", json.toString()).apply()
  }

  /** The last recorded tap; null before the first. */
  fun tap(ctx: Context): WidgetOptimistic? = prefs(ctx).getString("tap", null)?.let {
    val o = JSONObject(it)
    // These getters throw JSONException on a missing key, so keys must match saveTap's.
    WidgetOptimistic(o.getString("taskId"), o.getString("action"), o.getLong("at"), o.getString("title"), o.getBoolean("wasNext"))
  }
}
