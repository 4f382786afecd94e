/*
 * Turns the JSON string stored by the JS bridge into one read-only WidgetPayload snapshot, and
 * offers the lookups that widget rendering code calls on it. parse reads each section with lenient
 * opt calls and builds the nested next, focus, slot, untimed and justDone values. It returns null
 * when the string is empty, when JSON parsing fails, or when a required id is missing. Once built,
 * the payload is read through s for localized text with fallbacks, overdueOthers for deadlines
 * already passed, and areaName for area labels.
 */
package expo.modules.lifeanchorwidgets

import org.json.JSONArray
import org.json.JSONObject

/** Everything the widgets show, mirroring `WidgetPayload` in the JS bridge. */
internal class WidgetPayload(
    val generatedAt: Long,
    val day: String,
    val locale: String,
    val signedIn: Boolean,
    val theme: WidgetThemeData?,
    private val strings: Map<String, String>,
    val next: WidgetNext?,
    val thenTitle: String?,
    val otherDue: List<Long>,
    val laterLabel: String,
    val focus: WidgetFocus?,
    val slots: List<WidgetSlot>,
    val timedCount: Int,
    val timedDone: Int,
    val doneToday: Int,
    val untimed: List<WidgetUntimed>,
    val untimedCount: Int,
    val justDone: WidgetJustDone?,
    val emptyTitle: String,
    val emptyLine: String,
) {
  /**
   * A missing key and a key mapped to an empty string both give the fallback.
   */
  fun s(key: String, fallback: String): String = strings[key]?.ifEmpty { null } ?: fallback

  /**
   * Placeholders are written as {name}, and each pair replaces every match in turn; for example,
   * fallback "{n} left" with "n" to 3 gives "3 left".
   */
  fun s(key: String, fallback: String, vararg values: Pair<String, Any>): String {
    var out = s(key, fallback)
    for ((name, value) in values) {
      out = out.replace("{$name}", value.toString())
    }
    return out
  }

  /**
   * Compares raw timestamps with now; for example, otherDue [100, 200, 300] with now 200 gives 2.
   */
  fun overdueOthers(now: Long): Int = otherDue.count { it <= now }

  /**
   * Any other value, including empty or unknown strings, falls back to the Work label.
   */
  fun areaName(area: String): String =
      when (area) {
        "home" -> s("areaHome", "Home")
        "meals" -> s("areaMeals", "Meals")
        "personal" -> s("areaPersonal", "Personal")
        else -> s("areaWork", "Work")
      }

  companion object {
    /** Parses the JSON the JS bridge stored; null when missing or corrupt. */
    fun parse(json: String?): WidgetPayload? {
      // Null and empty input return early, before a JSONObject is built.
      if (json.isNullOrEmpty()) return null
      // Any exception, such as malformed JSON or getString on an absent id or taskId, discards the
      // whole payload instead of returning a partial one.
      return try {
        val o = JSONObject(json)

        val strings = mutableMapOf<String, String>()
        val stringsObj = o.optJSONObject("strings")
        if (stringsObj != null) {
          for (key in stringsObj.keys()) strings[key] = stringsObj.optString(key)
        }

        // area defaults to "work" and focusMinutes to 25 when those fields are absent.
        val nextObj = o.optJSONObject("next")
        val next =
            nextObj?.let {
              WidgetNext(
                  id = it.getString("id"),
                  title = it.optString("title"),
                  area = it.optString("area", "work"),
                  areaName = it.optString("areaName"),
                  facts = it.optString("facts"),
                  factsNoArea = it.optString("factsNoArea"),
                  whenAt = it.longOrNull("whenAt"),
                  whenDateOnly = it.optBoolean("whenDateOnly"),
                  dueAt = it.longOrNull("dueAt"),
                  dueDateOnly = it.optBoolean("dueDateOnly"),
                  urgent = it.optBoolean("urgent"),
                  focusMinutes = it.optInt("focusMinutes", 25),
                  repeats = it.optBoolean("repeats"),
              )
            }

        val focusObj = o.optJSONObject("focus")
        val focus =
            focusObj?.let {
              // A missing startedAt reads as 0, and anchor defaults to startedAt when absent.
              val startedAt = it.optLong("startedAt")
              WidgetFocus(
                  taskId = it.getString("taskId"),
                  countdown = it.optString("mode") == "countdown",
                  startedAt = startedAt,
                  endsAt = it.longOrNull("endsAt"),
                  anchor = it.optLong("anchor", startedAt),
                  plannedMs = 1000L * it.optLong("plannedSeconds", 0),
                  pausedShownSec = it.longOrNull("paused"),
                  pausedAt = it.longOrNull("pausedAt"),
              )
            }

        // kind sets at most one of the due and event flags; any other kind leaves both false. The
        // list is sorted by at in the constructor call, so slots arrive in time order.
        val slots =
            objects(o.optJSONArray("slots")).map {
              WidgetSlot(
                  id = it.getString("id"),
                  at = it.optLong("at"),
                  time = it.optString("time"),
                  title = it.optString("title"),
                  area = it.optString("area"),
                  due = it.optString("kind") == "due",
                  event = it.optString("kind") == "event",
                  color = it.optString("color").ifEmpty { null },
                  steps = it.optInt("steps"),
                  minutes = it.optInt("minutes"),
              )
            }

        val untimed =
            objects(o.optJSONArray("untimed")).map {
              WidgetUntimed(
                  id = it.getString("id"),
                  title = it.optString("title"),
                  area = it.optString("area", "work"),
                  dueAt = it.longOrNull("dueAt"),
                  label = it.optString("label"),
              )
            }

        // Entries that are not numbers read as 0, which overdueOthers counts as passed for any now
        // of 0 or more.
        val otherDue = o.optJSONArray("otherDue")?.let { arr -> List(arr.length()) { arr.optLong(it) } }
            ?: emptyList()

        val doneObj = o.optJSONObject("justDone")
        val justDone =
            doneObj?.let {
              WidgetJustDone(
                  id = it.optString("id"),
                  title = it.optString("title"),
                  at = it.optLong("at"),
                  repeats = it.optBoolean("repeats"),
              )
            }

        // signedIn defaults to true, locale to "en-US", and untimedCount to the number of parsed
        // untimed items; an empty thenTitle becomes null.
        WidgetPayload(
            generatedAt = o.optLong("generatedAt"),
            day = o.optString("day"),
            locale = o.optString("locale", "en-US"),
            signedIn = o.optBoolean("signedIn", true),
            theme = if (o.isNull("theme")) null else WidgetThemeData.parse(o.optJSONObject("theme")),
            strings = strings,
            next = next,
            thenTitle = if (o.isNull("thenTitle")) null else o.optString("thenTitle").ifEmpty { null },
            otherDue = otherDue,
            laterLabel = o.optString("laterLabel"),
            focus = focus,
            slots = slots.sortedBy { s -> s.at },
            timedCount = o.optInt("timedCount"),
            timedDone = o.optInt("timedDone"),
            doneToday = o.optInt("doneToday"),
            untimed = untimed,
            untimedCount = o.optInt("untimedCount", untimed.size),
            justDone = justDone,
            emptyTitle = o.optString("emptyTitle"),
            emptyLine = o.optString("emptyLine"),
        )
      } catch (e: Exception) {
        null
      }
    }

    /** `optLong` returns 0 for JSON null; absent and null fields both read as null here. */
    private fun JSONObject.longOrNull(key: String): Long? =
        if (has(key) && !isNull(key)) optLong(key) else null

    /**
     * Elements that are not objects come back null from optJSONObject and are dropped, so
     * positions in the result can differ from those in the source array.
     */
    private fun objects(arr: JSONArray?): List<JSONObject> =
        if (arr == null) emptyList() else List(arr.length()) { ix -> arr.optJSONObject(ix) }.filterNotNull()
  }
}
