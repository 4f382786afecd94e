// Stand-in for the app's launch activity, React Native's host activity, which runs the app's JS
// and can't run here. It is the launcher and the handler of lifeanchor:// links, so that "open
// the app" and the widgets' links resolve.
package uk.pritadex.lifeanchor

import android.app.Activity

class MainActivity : Activity()
