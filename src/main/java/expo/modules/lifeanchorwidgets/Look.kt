package expo.modules.lifeanchorwidgets

import androidx.annotation.LayoutRes

/** The page layouts. A layout is structure + nesting; all of its colour is [Paint]'s. */
enum class Look(@param:LayoutRes val nextLayout: Int, @param:LayoutRes val todayLayout: Int) {
  /**
   * Each entry pairs the NextTask layout with the TodayTimeline layout of the same style.
   */
  CLASSIC(R.layout.sw_nt_classic, R.layout.sw_td_classic),
  SPLIT(R.layout.sw_nt_split, R.layout.sw_td_split),
  RIBBON(R.layout.sw_nt_ribbon, R.layout.sw_td_ribbon),
  STAGE(R.layout.sw_nt_stage, R.layout.sw_td_stage);

  /**
   * Matching is exact and case-sensitive, so "Ribbon" or null both give CLASSIC.
   */
  companion object {
    /** Unknown or missing styles degrade to `classic`. */
    fun of(style: String?): Look = when (style) {
      "ribbon" -> RIBBON
      "split" -> SPLIT
      "stage" -> STAGE
      else -> CLASSIC
    }
  }
}
