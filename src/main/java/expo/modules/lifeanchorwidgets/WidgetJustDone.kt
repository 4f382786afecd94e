package expo.modules.lifeanchorwidgets

/** Undo slot for the most recent quick-complete. */
internal data class WidgetJustDone(
    val id: String,
    val title: String,
    /** Epoch ms the quick-complete happened. */
    val at: Long,
    val repeats: Boolean,
)
