package expo.modules.lifeanchorwidgets

import android.graphics.Color
import org.json.JSONObject

/**
 * The payload's theme: the mode ("light", "dark", else follows the phone), the style (the [Look])
 * and the light and dark role → colour maps.
 */
class WidgetThemeData(
    val mode: String,
    val style: String,
    val light: Map<String, Int>,
    val dark: Map<String, Int>,
) {
  /**
   * optString gives "" for a missing mode or style, never null.
   */
  companion object {
    /** Null without a theme object; a colour that doesn't parse is left out, so [Colors] falls back. */
    fun parse(o: JSONObject?): WidgetThemeData? =
        o?.let { WidgetThemeData(it.optString("mode"), it.optString("style"), colors(it.optJSONObject("light")), colors(it.optJSONObject("dark"))) }

    private fun colors(o: JSONObject?): Map<String, Int> {
      val map = mutableMapOf<String, Int>()
      // A missing light or dark object gives an empty map.
      if (o != null) {
        // parseColor throws on e.g. "#12"; runCatching drops only that role.
        for (role in o.keys()) runCatching { Color.parseColor(o.optString(role)) }.onSuccess { map[role] = it }
      }
      return map
    }
  }
}
