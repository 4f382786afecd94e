package expo.modules.lifeanchorwidgets

/** A timed entry of today's timeline: a task at its time, a due task or a calendar event. */
internal data class WidgetSlot(
    val id: String,
    /** The slot's instant (epoch ms). */
    val at: Long,
    /** The pre-formatted time. */
    val time: String,
    val title: String,
    val area: String,
    /** A task with a due time. */
    val due: Boolean,
    /** A calendar event, not a task. */
    val event: Boolean,
    /** The event's own colour ("#RRGGBB"); null when none. */
    val color: String?,
    val steps: Int,
    val minutes: Int,
)
