/*
 * Resolves named color roles to packed ARGB Ints for widget drawing, with a fallback chain from a
 * supplied map to the built-in light palette to opaque gray. Two built-in palettes, light and
 * dark, are stored as Long literals and converted once to Ints. The top-level blend mixes two such
 * colors channel by channel.
 */
package expo.modules.lifeanchorwidgets

/**
 * Widget palette: role name → ARGB color. Roles missing from the supplied map
 * fall back to the classic light palette, then to gray.
 */
class Colors(private val map: Map<String, Int>) {

  /**
   * Lookup order: the supplied map, then CLASSIC_LIGHT, then opaque gray. A role missing from a
   * supplied dark map therefore gets the light color. For example, with an empty map, get("ink")
   * returns 0xFF183129.
   */
  fun get(role: String): Int = map[role] ?: CLASSIC_LIGHT[role] ?: 0xFF888888.toInt()

  /** Life-area color → role name; unknown areas use the work color. */
  fun area(area: String): Int = get(
    when (area) {
      "home" -> "areaHome"
      "meals" -> "areaMeals"
      "personal" -> "areaPersonal"
      else -> "areaWork"
    },
  )

  /**
   * Both palettes define the same role keys. The literals are written as Long because values such
   * as 0xFF225D49 exceed Int.MAX_VALUE. toInt keeps the low 32 bits, so the result is a negative
   * Int with the same bit pattern.
   */
  companion object {
    /** Classic light. */
    val CLASSIC_LIGHT = argb(
      mapOf(
        "card" to 0xFFFFFDF7,
        "edge" to 0xFFFFFDF7,
        "ink" to 0xFF183129,
        "muted" to 0xFF5F6D67,
        "label" to 0xFF5F6D67,
        "faint" to 0xFF7C8983,
        "accent" to 0xFF225D49,
        "fill" to 0xFF225D49,
        "onFill" to 0xFFFFFDF7,
        "tonal" to 0xFFEDF0E9,
        "onTonal" to 0xFF225D49,
        "btnEdge" to 0xFFEDF0E9,
        "late" to 0xFFA9432F,
        "lateCtx" to 0xFF8A4637,
        "lateBg" to 0xFFFBE9E3,
        "lateSub" to 0xFF6B4A42,
        "lateTick" to 0xFFDEAFA4,
        "nextBg" to 0xFFFFFFFF,
        "nextEdge" to 0xFFDCE3DB,
        "nextText" to 0xFF225D49,
        "nextTick" to 0xFFBDCEC8,
        "rowBg" to 0xFFF4F5EE,
        "rowTick" to 0xFFC0CFC5,
        "track" to 0xFFE4EAE2,
        "mint" to 0xFFDCE9DD,
        "onMint" to 0xFF174435,
        "focusBg" to 0xFF225D49,
        "onFocus" to 0xFFFFFDF7,
        "sep" to 0xFFDEDDD3,
        "coral" to 0xFFEE795F,
        "chip" to 0xFFDCE9DD,
        "onChip" to 0xFF174435,
        "field" to 0xFFFFFFFF,
        "fieldEdge" to 0xFFD5D8D0,
        "grid" to 0xFFEEEAE0,
        "past" to 0xFFF5F2E9,
        "ring" to 0xFFDCE9DD,
        "areaWork" to 0xFF225D49,
        "areaHome" to 0xFFB2784D,
        "areaMeals" to 0xFFCE9B42,
        "areaPersonal" to 0xFF8469A0,
      ),
    )

    /** Classic dark. */
    val CLASSIC_DARK = argb(
      mapOf(
        "card" to 0xFF17211C,
        "edge" to 0xFF29362F,
        "ink" to 0xFFF4F7F5,
        "muted" to 0xFF9DA9A3,
        "label" to 0xFF9DA9A3,
        "faint" to 0xFF718078,
        "accent" to 0xFF69D3A5,
        "fill" to 0xFF217A5A,
        "onFill" to 0xFFFFFFFF,
        "tonal" to 0xFF21362C,
        "onTonal" to 0xFF69D3A5,
        "btnEdge" to 0xFF21362C,
        "late" to 0xFFFF9A8A,
        "lateCtx" to 0xFFE3A79B,
        "lateBg" to 0xFF351D19,
        "lateSub" to 0xFFD7A196,
        "lateTick" to 0xFF90554C,
        "nextBg" to 0xFF111A16,
        "nextEdge" to 0xFF29362F,
        "nextText" to 0xFF69D3A5,
        "nextTick" to 0xFF34644F,
        "rowBg" to 0xFF202A25,
        "rowTick" to 0xFF515955,
        "track" to 0xFF2E3733,
        "mint" to 0xFF173329,
        "onMint" to 0xFFBAF2D8,
        "focusBg" to 0xFF217A5A,
        "onFocus" to 0xFFFFFFFF,
        "sep" to 0xFF29362F,
        "coral" to 0xFFFF7B6B,
        "chip" to 0xFF173329,
        "onChip" to 0xFFBAF2D8,
        "field" to 0xFF0C1411,
        "fieldEdge" to 0xFF37463F,
        "grid" to 0xFF17211C,
        "past" to 0xFF151E1A,
        "ring" to 0xFF173329,
        "areaWork" to 0xFF69D3A5,
        "areaHome" to 0xFFB2784D,
        "areaMeals" to 0xFFCE9B42,
        "areaPersonal" to 0xFFA58CC4,
      ),
    )

    /** Turn the ARGB (0xAARRGGBB) long literals into Ints. */
    private fun argb(map: Map<String, Long>): Map<String, Int> =
      map.mapValues { (_, v) -> v.toInt() }
  }
}

/** [a] moved [fraction] (0..1) of the way to [b], channel by channel, alpha included. */
fun blend(a: Int, b: Int, fraction: Float): Int {
  // Interpolates the single 8-bit channel found at the given bit shift and returns it already
  // shifted back into place.
  fun mix(shift: Int): Int {
    // shr is arithmetic, so for alpha at shift 24 the sign bits spill in. The 0xFF mask removes
    // them.
    val x = (a shr shift) and 0xFF
    // The difference may be negative, and toInt truncates toward zero. For example, channel 0x00
    // toward 0xFF at fraction 0.5 gives 127.5, which becomes 127 (0x7F).
    return (x + (((b shr shift) and 0xFF) - x) * fraction).toInt() shl shift
  }
  // The four channels occupy disjoint bit ranges, so OR reassembles the color.
  return mix(24) or mix(16) or mix(8) or mix(0)
}
