package expo.modules.lifeanchorwidgets

import android.content.Context
import android.text.format.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Locale-correct date/time formatting via `DateFormat.getBestDateTimePattern`.
 * The locale comes from the BCP-47 `tag`, falling back to the default locale;
 * 12/24h follows the system setting.
 */
class Fmt(context: Context, tag: String) {
  /**
   * A tag that fails to parse falls back to the device default locale instead of throwing.
   */
  val locale: Locale = runCatching { Locale.forLanguageTag(tag) }.getOrDefault(Locale.getDefault())
  val is24: Boolean = DateFormat.is24HourFormat(context)

  /**
   * Skeletons are resolved once here, so a locale or 12/24h change only takes effect when a new
   * Fmt is built.
   */
  private val timeFormat: SimpleDateFormat = pattern(if (is24) "Hm" else "hm")
  private val dateFormat: SimpleDateFormat = pattern("MMMd")
  private val weekdayFormat: SimpleDateFormat = pattern("EEEMMMd")
  private val longFormat: SimpleDateFormat = pattern("EEEEMMMMd")

  private fun pattern(skeleton: String): SimpleDateFormat =
    SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale)

  fun time(ms: Long): String = timeFormat.format(Date(ms))
  fun date(ms: Long): String = dateFormat.format(Date(ms))
  fun weekday(ms: Long): String = weekdayFormat.format(Date(ms))
  fun long(ms: Long): String = longFormat.format(Date(ms))

  /**
   * An hour label (0..23). 24h locales get the bare numeral; 12h locales get
   * the 12-hour value (0 becomes 12), with the day-period appended on the
   * first label and on the 12 o'clock labels.
   */
  fun hour(h: Int, first: Boolean): String {
    if (is24) return h.toString()
    // Maps 0..23 onto 1..12: 0 → 12, 13 → 1, 12 → 12.
    val h12 = (h % 12).let { if (it == 0) 12 else it }
    val midnight = h % 12 == 0
    // Index 0 is the AM string and index 1 is PM; h % 24 keeps the choice right for h of 24 or
    // more.
    val period = DateFormatSymbols.getInstance(locale).amPmStrings[if (h % 24 < 12) 0 else 1]
    // The period shows on the first label and at 0 and 12, e.g. "12 AM", "1", "2", …, "12 PM",
    // "1".
    return if (!first && !midnight) h12.toString() else "$h12 $period"
  }

  /** A moment: today → time, else date(+time). */
  fun moment(ms: Long, dateOnly: Boolean, now: Long): String =
    when {
      // A same-day timestamp shows only the time; when dateOnly is set, the date is shown even for
      // today.
      sameDay(ms, now) && !dateOnly -> time(ms)
      else ->
        if (dateOnly) {
          date(ms)
        } else {
          "${date(ms)}, ${time(ms)}"
        }
    }

  /**
   * Day label plus time:
   *  - today         → today label
   *  - tomorrow      → tomorrow label
   *  - later         → date
   * followed by " · " and the time unless dateOnly.
   */
  fun day(ms: Long, dateOnly: Boolean, now: Long, today: String, tomorrow: String): String {
    val dayLabel =
      when {
        sameDay(ms, now) -> today
        // Tomorrow is taken as now plus 24 hours. On a 23- or 25-hour day around a DST switch,
        // this can land on a different calendar day.
        sameDay(ms, now + 24L * 3600 * 1000) -> tomorrow
        else -> date(ms)
      }
    if (dateOnly) return dayLabel
    return "$dayLabel · ${time(ms)}"
  }

  companion object {
    fun sameDay(a: Long, b: Long): Boolean {
      // Both calendars use the default time zone, so "same day" means the same local calendar
      // date, not the same UTC date.
      val ca = Calendar.getInstance().apply { timeInMillis = a }
      val cb = Calendar.getInstance().apply { timeInMillis = b }
      return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
        ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }
  }
}
