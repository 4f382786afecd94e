package expo.modules.lifeanchorwidgets

/**
 * The persisted focus model plus the derived accessors the snapshot and flip logic both need.
 * Epoch ms throughout.
 */
internal data class WidgetFocus(
    val taskId: String,
    /** true ⇒ counts down to [endsAt]; false ⇒ static "started" chip. */
    val countdown: Boolean,
    /** startedAt — the accrual origin of the current run. */
    val startedAt: Long,
    /** Scheduled end; null when there is none. */
    val endsAt: Long?,
    /** Timer anchor; defaults to [startedAt]. */
    val anchor: Long = startedAt,
    /** Planned duration in ms; defaults to [endsAt] - [startedAt], or 0 without an end. */
    val plannedMs: Long = if (endsAt != null) endsAt - startedAt else 0L,
    /**
     * Seconds shown at the last pause. When non-null the timer is paused. null ⇒ running.
     */
    val pausedShownSec: Long? = null,
    /** The pause instant; null when running. */
    val pausedAt: Long? = null,
) {
    /** Paused while a shown-seconds value is stored. */
    val paused: Boolean get() = pausedShownSec != null

    /** A running countdown has finished once [now] reaches [endsAt]. */
    fun finished(now: Long): Boolean =
        countdown && !paused && endsAt != null && now >= endsAt
}
