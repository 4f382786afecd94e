package expo.modules.lifeanchorwidgets

/** A task of today without a set time. Epoch ms throughout. */
internal data class WidgetUntimed(
    val id: String,
    val title: String,
    val area: String,
    /** Due instant; null for no-due. */
    val dueAt: Long?,
    /** The pre-formatted right-hand label. */
    val label: String,
) {
    /** Overdue: due at or before [now]. */
    fun late(now: Long): Boolean = dueAt != null && dueAt <= now
}
