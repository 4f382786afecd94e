package uk.pritadex.lifeanchor.widget

/** The NEXT TASK home-screen widget (`NextTaskView`). */
class NextTask : WidgetProvider()
