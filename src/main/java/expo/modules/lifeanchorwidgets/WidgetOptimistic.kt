package expo.modules.lifeanchorwidgets

/** The optimism record for a struck task. */
internal data class WidgetOptimistic(
    val taskId: String,
    val action: String,
    /** The strike instant (epoch ms) — drives the expiry. */
    val at: Long,
    /** The struck target's display title. */
    val title: String,
    /** Whether the struck task was the next one. */
    val wasNext: Boolean,
) {
    /**
     * Live = struck & not yet superseded. Minimum 8s hold OR until a snapshot generated
     * at/after [at] lands; 20s failsafe caps stuck optimism.
     */
    fun live(now: Long, payload: WidgetPayload?): Boolean {
        val age = now - at
        // A negative age (strike stamped in the future) or one at/over 20s ends optimism outright,
        // so a bad clock cannot pin it forever.
        if (age < 0 || age >= OPTIMISTIC_MS) return false
        // Example: struck at 1000, now 9500 → age 8500, past the hold; stays live only with no
        // payload or one generated before 1000.
        return age < MIN_SHOW_MS || payload == null || payload.generatedAt < at
    }

    /** True only during the 8s show window. */
    fun showing(now: Long): Boolean {
        val age = now - at
        // Half-open range: at exactly 8000 ms old this turns false, matching the hold in live.
        return age in 0..<MIN_SHOW_MS
    }

    companion object {
        const val MIN_SHOW_MS: Long = 8_000 // feedback window
        const val OPTIMISTIC_MS: Long = 20_000 // failsafe cap for stuck optimism
    }
}
