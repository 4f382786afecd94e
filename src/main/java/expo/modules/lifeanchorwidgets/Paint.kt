package expo.modules.lifeanchorwidgets

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.view.View
import android.widget.RemoteViews

/**
 * Applies a theme's day and night colours to widget views. Under [pairs] on Android 12+
 * both colours are handed to the host, which picks by night mode; otherwise the colour
 * of the [now] palette is set.
 */
class Paint(
  val look: Look,
  val day: Colors,
  val night: Colors,
  private val pairs: Boolean,
  nightNow: Boolean,
) {
  /** The palette for the phone's current mode. */
  val now: Colors = if (nightNow) night else day

  /** A text view taking the [day]/[night] colour of [role]. */
  fun text(v: RemoteViews, id: Int, role: String) {
    color(v, id, "setTextColor", day.get(role), night.get(role))
  }

  /** A vector icon taking the [day]/[night] palette. */
  fun tint(v: RemoteViews, id: Int, role: String) {
    color(v, id, "setColorFilter", day.get(role), night.get(role))
  }

  /** A solid fill taking the [day]/[night] palette. */
  fun fill(v: RemoteViews, id: Int, role: String) {
    color(v, id, "setBackgroundColor", day.get(role), night.get(role))
  }

  /** The same, with the colour picked from each palette by [pick]. */
  fun text(v: RemoteViews, id: Int, pick: (Colors) -> Int) {
    color(v, id, "setTextColor", pick(day), pick(night))
  }

  fun tint(v: RemoteViews, id: Int, pick: (Colors) -> Int) {
    color(v, id, "setColorFilter", pick(day), pick(night))
  }

  /**
   * One color application. A colour identical in both modes, or a platform before
   * Android 12, takes the plain call with the colour for [now].
   */
  private fun color(v: RemoteViews, id: Int, method: String, dayColor: Int, nightColor: Int) {
    when {
      // Without pairs, with a colour equal in both modes, or below API 31, one colour is set.
      // Identity against night picks it, so a forced palette (day === night) always yields that
      // palette's colour.
      !pairs || dayColor == nightColor || Build.VERSION.SDK_INT < Build.VERSION_CODES.S ->
        v.setInt(id, method, if (now === night) nightColor else dayColor)
      else -> v.setColorInt(id, method, dayColor, nightColor)
    }
  }

  /**
   * A bitmap drawn once per palette where the host can pick by night mode, otherwise
   * drawn for [now] only.
   */
  fun image(v: RemoteViews, id: Int, draw: (Colors) -> Bitmap) {
    // Below API 31 or without pairs only one bitmap is drawn, so draw runs once instead of twice.
    if (pairs && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      v.setIcon(id, "setImageIcon", Icon.createWithBitmap(draw(day)), Icon.createWithBitmap(draw(night)))
    } else {
      v.setImageViewBitmap(id, draw(now))
    }
  }

  /**
   * Shows the fill; the edge view is shown only when [edge] differs from [fill] in
   * either palette.
   */
  fun surface(v: RemoteViews, fillId: Int, edgeId: Int, fill: String, edge: String?) {
    v.setViewVisibility(fillId, View.VISIBLE)
    tint(v, fillId, fill)
    // Compared in both palettes: an edge equal to the fill by day but not by night stays visible,
    // since hiding it would lose it at night.
    if (edge != null && (day.get(edge) != day.get(fill) || night.get(edge) != night.get(fill))) {
      v.setViewVisibility(edgeId, View.VISIBLE)
      tint(v, edgeId, edge)
    } else {
      v.setViewVisibility(edgeId, View.GONE)
    }
  }

  companion object {
    /**
     * Builds the paint for a theme. Without one, the classic look follows the phone's
     * night mode; forced light and dark modes use a single palette.
     */
    fun from(context: Context, theme: WidgetThemeData?): Paint {
      // True only for explicit night mode; an undefined night mode counts as day.
      val nightNow = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
      if (theme == null) {
        // No theme: classic light/dark pair, handed to the host to switch with night mode.
        return Paint(Look.CLASSIC, Colors(Colors.CLASSIC_LIGHT), Colors(Colors.CLASSIC_DARK), true, nightNow)
      }
      val day = Colors(theme.light)
      val night = Colors(theme.dark)
      // Forced modes use one palette twice with pairs off, so the phone's night mode never changes
      // them; any other mode follows the phone.
      return when (theme.mode) {
        "light" -> Paint(Look.of(theme.style), day, day, false, false)
        "dark" -> Paint(Look.of(theme.style), night, night, false, true)
        else -> Paint(Look.of(theme.style), day, night, true, nightNow)
      }
    }
  }
}
