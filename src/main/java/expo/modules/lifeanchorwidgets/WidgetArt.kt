package expo.modules.lifeanchorwidgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Rendered artwork for the surfaces RemoteViews can't do natively.
 *
 * RemoteViews is a fixed, catalogue-only view tree (no Canvas, no custom paint),
 * so the visuals that aren't plain text — the day-ribbon strip, the linear
 * progress bar, the progress ring and the timeline line — are drawn here into a
 * Bitmap.
 *
 * Sizes are given in logical (dp) units and rasterised with the context's
 * density, so a fixed dp width always maps to the same physical pixels.
 */
class WidgetArt(private val context: Context) {
  private val density = context.resources.displayMetrics.density
  // Mirror sp scaling: respect the system font scale so a "larger text"
  // accessibility setting scales these the same way it scales TextViews.
  private val fontScale = context.resources.configuration.fontScale

  /**
   * Lazy, so a font is resolved only when a drawing method first uses it.
   */
  private val medium by lazy { font(500) }
  private val semibold by lazy { font(600) }
  private val bold by lazy { font(700) }

  private fun px(dp: Float) = dp * density

  /**
   * Before API 28 there is no weighted create, so weights of 700 and above map to bold and lighter
   * weights to the medium family.
   */
  private fun font(weight: Int): Typeface =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Typeface.create(Typeface.SANS_SERIF, weight, false)
    } else if (weight >= 700) {
      Typeface.DEFAULT_BOLD
    } else {
      Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

  private fun blank(widthDp: Float, heightDp: Float): Pair<Bitmap, Canvas> {
    val bmp =
      Bitmap.createBitmap(
        max(1, px(widthDp).toInt()),
        max(1, px(heightDp).toInt()),
        Bitmap.Config.ARGB_8888,
      )
    return bmp to Canvas(bmp)
  }

  private fun text(sizeDp: Float, typeface: Typeface, color: Int) =
    TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
      // The dp size is multiplied by fontScale, which is how sp units scale.
      textSize = px(sizeDp) * fontScale
      this.typeface = typeface
      this.color = color
    }

  /**
   * A thin rounded progress bar: a full-width track with a `fill` segment for
   * `fraction` (0..1). The fill is never narrower than the bar is tall, so a
   * barely-started fraction still reads as present rather than empty.
   */
  fun bar(widthDp: Float, heightDp: Float, fraction: Float, track: Int, fill: Int): Bitmap {
    val (bmp, canvas) = blank(widthDp, heightDp)
    val cap = px(heightDp) / 2f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = track
    canvas.drawRoundRect(RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat()), cap, cap, paint)
    val f = fraction.coerceIn(0f, 1f)
    if (f > 0f) {
      paint.color = fill
      canvas.drawRoundRect(
        RectF(0f, 0f, max(bmp.height.toFloat(), bmp.width * f), bmp.height.toFloat()),
        cap,
        cap,
        paint,
      )
    }
    return bmp
  }

  /**
   * A circular progress ring: a `track` circle with a `fill` arc sweeping
   * clockwise from 12 o'clock for `fraction` (0..1), capped round so the leading
   * edge reads as a pip.
   */
  fun ring(sizeDp: Float, strokeDp: Float, fraction: Float, track: Int, fill: Int): Bitmap {
    val (bmp, canvas) = blank(sizeDp, sizeDp)
    val stroke = px(strokeDp)
    // Inset by half the stroke (so it isn't clipped) plus a little more.
    val inset = stroke / 2f + px(2f)
    val r = RectF(inset, inset, bmp.width - inset, bmp.height - inset)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = stroke
    paint.strokeCap = Paint.Cap.ROUND
    paint.color = track
    canvas.drawOval(r, paint)
    val f = fraction.coerceIn(0f, 1f)
    if (f > 0f) {
      paint.color = fill
      canvas.drawArc(r, -90f, f * 360f, false, paint)
    }
    // A small leading-edge pip at the arc's tip, so the progress point reads even
    // at a tiny fraction where the sweep is only a sliver.
    val ang = Math.toRadians((-90.0 + f * 360.0))
    val tipX = r.centerX() + (r.width() / 2) * cos(ang).toFloat()
    val tipY = r.centerY() + (r.height() / 2) * sin(ang).toFloat()
    paint.style = Paint.Style.FILL
    paint.color = fill
    canvas.drawCircle(tipX, tipY, px(4.5f), paint)
    return bmp
  }

  // ── Day ribbon ────────────────────────────────────────────────────────────
  //
  // A horizontal strip showing ten hours of the day, starting at an even hour
  // before now. The elapsed part is shaded, now is the coral line, and scheduled
  // blocks are laid over the track.

  class Block(
    val at: Long,
    val minutes: Int,
    val title: String,
    val time: String,
    val fill: Int,
    val ink: Int,
  )

  /**
   * @param widthDp the ribbon's logical width.
   */
  fun ribbon(
    widthDp: Float,
    now: Long,
    blocks: List<Block>,
    fmt: Fmt,
    c: Colors,
  ): Bitmap {
    val (bmp, canvas) = blank(widthDp, 82f)
    val width = bmp.width.toFloat()
    val span = 10 * 3_600_000f // ten hours
    val cal = Calendar.getInstance().apply { timeInMillis = now }
    /**
     * Start two hours back, rounded down to an even hour, clamped to 0..14 so the ten-hour window
     * ends by midnight. Examples: at 09:xx, (9-2)/2*2 = 6; at 01:xx, (1-2)/2*2 = 0; at 23:xx, 20
     * clamps to 14.
     */
    val fromHour = min(14, max(0, (cal.get(Calendar.HOUR_OF_DAY) - 2) / 2 * 2))
    cal.set(Calendar.HOUR_OF_DAY, fromHour)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    val from = cal.timeInMillis
    val pxPerMs = width / span
    fun xOf(at: Long) = (at - from) * pxPerMs

    val hourLabel = text(11f, medium, c.get("faint"))
    val axisY = px(11f) // draw the time axis along the top so blocks never collide

    // Hour tick labels along the top.
    val hourMs = 3_600_000L
    for (i in 0 until (span / hourMs).toInt() step 2) {
      val h = fromHour + i
      val label = fmt.hour(h, i == 0)
      // Pull a label left so it is never clipped at the right edge. The loop visits i = 0, 2, 4,
      // 6, 8, so labels fall at even hours from fromHour.
      val x = xOf(from + i * hourMs).coerceAtMost(width - hourLabel.measureText(label))
      canvas.drawText(label, x, axisY, hourLabel)
    }

    val top = px(18f)
    val trackH = px(58f)
    val bottom = top + trackH
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Shade the elapsed part of the track.
    val now0 = xOf(now).coerceIn(0f, width)
    paint.color = c.get("past")
    canvas.drawRect(0f, top, now0, bottom, paint)
    // Even-hour gridlines over the whole track, drawn once, here, under the blocks.
    paint.color = c.get("grid")
    for (i in 2 until (span / hourMs).toInt() step 2) {
      val x = xOf(from + i * hourMs)
      canvas.drawRect(x, top, x + px(1f), bottom, paint)
    }
    // Top/bottom edges frame the track.
    paint.color = c.get("edge")
    canvas.drawRect(0f, top, width, top + px(1f), paint)
    canvas.drawRect(0f, bottom - px(1f), width, bottom, paint)

    // Lane packing: blocks may overlap, so find the first lane whose last block
    // has already ended and stack there; a block with no free lane is skipped.
    val laneCount = 2
    val laneEnd = FloatArray(laneCount) { -1f }
    val placed = ArrayList<Triple<Block, RectF, Int>>()
    val minWidth = px(44f) // wide enough to read; short blocks still get a chip
    for (b in blocks.sortedBy { it.at }) {
      val left = xOf(b.at)
      // The block's length is at least 30 minutes and its width at least minWidth, capped at the
      // strip's right edge. Example: a 10-minute block spans 30 minutes, which is 1/20 of the
      // ten-hour span.
      val right = min(width, max(left + minWidth, xOf(b.at + max(b.minutes, 30) * 60_000L)))
      // Skip a block that starts past the right edge or that ends left of the strip, by its length
      // or when widened to minWidth.
      if (left >= width || right < 0f) continue
      // A lane is free once its last block, padded by 4dp when it was placed, ends before this
      // block's drawn left edge plus 2dp. Blocks are visited sorted by start, so checking only the
      // last end per lane is enough.
      val lane = (0 until laneCount).firstOrNull { laneEnd[it] < max(0f, left) + px(2f) } ?: continue
      laneEnd[lane] = right + px(4f)
      placed.add(Triple(b, RectF(max(0f, left), 0f, right, 0f), lane))
    }
    /**
     * The layout height depends on whether lane 1 was used, so placement and drawing are two
     * passes: rectangles are stored with a zero top and bottom and filled in below.
     */
    val laneUsed = placed.any { it.third == 1 }.let { if (it) 2 else 1 }
    // One lane takes the padded track height; two split it with a small gap.
    val pad = px(9f)
    val laneTop = top + pad
    var laneH = trackH - px(18f)
    /**
     * Two lanes share the padded height minus a 3dp gap. Example: 58 - 18 = 40dp becomes (40 - 3)
     * / 2 = 18.5dp each.
     */
    if (laneUsed == 2) laneH = (laneH - px(3f)) / 2
    for ((b, r, lane) in placed) {
      r.top = laneTop + lane * (laneH + px(3f))
      r.bottom = r.top + laneH
      paint.color = b.fill
      canvas.drawRoundRect(r, px(9f), px(9f), paint)
      val w = r.width() - px(14f)
      if (w <= px(6f)) continue
      val tPaint = text(11.5f, semibold, b.ink)
      val title = TextUtils.ellipsize(b.title, tPaint, w, TextUtils.TruncateAt.END).toString()
      if (laneUsed == 1) {
        canvas.drawText(title, r.left + px(7f), r.top + px(16f), tPaint)
        val tPaint2 = text(10f, medium, b.ink)
        tPaint2.alpha = 215
        canvas.drawText(
          TextUtils.ellipsize(b.time, tPaint2, w, TextUtils.TruncateAt.END).toString(),
          r.left + px(7f),
          r.top + px(29f),
          tPaint2,
        )
      } else {
        // Two lanes get half a row each; drop the time-of-day and show only the
        // title, centred in the block.
        canvas.drawText(title, r.left + px(7f), r.centerY() + tPaint.textSize * 0.35f, tPaint)
      }
    }

    // NOW line, drawn over everything so the blocks can never hide it.
    paint.color = c.get("coral")
    /**
     * Drawn last, on top of the blocks, 2px wide and centred on now.
     */
    canvas.drawRect(now0 - px(1f), top, now0 + px(1f), bottom, paint)
    /**
     * The end circle is clamped 6dp in from each side so it stays whole at the strip edges.
     */
    canvas.drawCircle(now0.coerceIn(px(6f), width - px(6f)), bottom, px(6f), paint)

    return bmp
  }

  // ── Day line ──────────────────────────────────────────────────────────────
  //
  // The quiet timeline: one line, event dots, and NOW as the emphasised node.

  class Dot(val at: Long, val kind: Int) {
    companion object {
      const val LATE = 0
      const val NEXT = 1
      const val LATER = 2
      const val EVENT = 3
    }
  }

  /**
   * @param widthDp the daily-rhythm band's logical width.
   * @param nowLabel the label drawn above the NOW node.
   */
  fun dayline(
    widthDp: Float,
    now: Long,
    dots: List<Dot>,
    nowLabel: String,
    c: Colors,
  ): Bitmap {
    val (bmp, canvas) = blank(widthDp, 40f)
    val width = bmp.width.toFloat()
    val pad = px(12f)
    // The window covers now and every dot with half an hour either side, and is
    // always at least four hours wide.
    val winStart = min(now, dots.minOfOrNull { it.at } ?: now) - 30 * 60_000L
    val winEnd = max(now, dots.maxOfOrNull { it.at } ?: now) + 30 * 60_000L
    // The window's end is winStart plus the span, so a short window is widened only to the right.
    // The divisor in xOf therefore never falls below four hours.
    val span = (winEnd - winStart).coerceAtLeast(4 * 3_600_000L)
    val end = winStart + span
    // Proportional mapping inside a pad on each side, so dots at the window edges aren't clipped.
    fun xOf(at: Long) = pad + (width - 2 * pad) * ((at - winStart).toFloat() / (end - winStart))

    val midY = px(26f)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    paint.color = c.get("track")
    canvas.drawRect(0f, midY - px(1f), width, midY + px(1f), paint)
    // The elapsed part of the day is carried by two px of track ending at NOW.
    val nowX = xOf(now)
    paint.color = c.get("faint")
    canvas.drawRect(0f, midY - px(1f), nowX, midY + px(1f), paint)

    for (d in dots) {
      val x = xOf(d.at)
      when (d.kind) {
        Dot.LATE -> {
          paint.style = Paint.Style.FILL
          paint.color = c.get("coral")
          canvas.drawCircle(x, midY, px(5f), paint)
        }
        else -> {
          paint.style = Paint.Style.FILL
          paint.color = c.get("card")
          canvas.drawCircle(x, midY, px(6f), paint)
          // The card-coloured fill under the stroke hides the track line inside the ring.
          paint.style = Paint.Style.STROKE
          paint.strokeWidth = px(2f)
          paint.color =
            when (d.kind) {
              Dot.NEXT -> c.get("accent")
              Dot.EVENT -> c.get("faint")
              else -> c.get("rowTick")
            }
          canvas.drawCircle(x, midY, px(5f), paint)
          paint.style = Paint.Style.FILL
        }
      }
    }

    // NOW node: a filled dot on a pale translucent halo.
    paint.color = (c.get("coral") and 0x00FFFFFF) or 0x40000000
    canvas.drawCircle(nowX, midY, px(11f), paint)
    paint.color = c.get("coral")
    canvas.drawCircle(nowX, midY, px(7f), paint)
    val nowPaint = text(10f, bold, c.get("late"))
    nowPaint.letterSpacing = 0.08f
    val lw = nowPaint.measureText(nowLabel)
    // The label is centred on the node, then clamped so it stays inside the bitmap.
    canvas.drawText(nowLabel, (nowX - lw / 2).coerceIn(0f, width - lw), px(10f), nowPaint)

    return bmp
  }

}
