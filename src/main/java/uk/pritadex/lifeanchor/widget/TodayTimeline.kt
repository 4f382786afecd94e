package uk.pritadex.lifeanchor.widget

/** The TODAY home-screen widget (`TodayView`). */
class TodayTimeline : WidgetProvider()
