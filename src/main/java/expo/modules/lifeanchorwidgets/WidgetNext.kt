package expo.modules.lifeanchorwidgets

/**
 * A pre-formatted next-task entry. [late] is derived from [dueAt] against the given `now`.
 * Epoch ms throughout.
 */
internal data class WidgetNext(
    val id: String,
    val title: String,
    /** Area as stored ("" when none). */
    val area: String,
    /** The area display name ("" hidden). */
    val areaName: String,
    /** The "what/when" facts line. */
    val facts: String,
    /** The facts line without the area run. */
    val factsNoArea: String,
    /** Scheduled start (epoch ms); null when not scheduled. */
    val whenAt: Long?,
    val whenDateOnly: Boolean,
    /** Due instant (epoch ms); null for no-due. */
    val dueAt: Long?,
    val dueDateOnly: Boolean,
    val urgent: Boolean,
    val focusMinutes: Int,
    /** Recurring task. */
    val repeats: Boolean,
) {
    /** Overdue: due at or before [now]. */
    fun late(now: Long): Boolean = dueAt != null && dueAt <= now
}
