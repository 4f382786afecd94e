/*
 * Exposes FocusLiveNotifier to JavaScript as an Expo module, forwarding calls with the application
 * context and relaying its onEvents callback as an empty onEvents event.
 */
package expo.modules.lifeanchorfocuslive

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class LifeAnchorFocusLiveModule : Module() {
    /**
     * Read on each access; null without a React context, so every function then does nothing or
     * returns its fallback.
     */
    private val context: Context?
        get() = appContext.reactContext?.applicationContext

    override fun definition() = ModuleDefinition {
        Name("LifeAnchorFocusLive")

        Events("onEvents")

        OnCreate {
            FocusLiveNotifier.onEvents = {
                sendEvent("onEvents", emptyMap<String, Any>())
            }
        }

        OnDestroy {
            // Clearing the callback stops sendEvent calls after destruction.
            FocusLiveNotifier.onEvents = null
        }

        Function("show") { json: String ->
            context?.let { FocusLiveNotifier.show(it, json) }
        }

        Function("stop") {
            context?.let { FocusLiveNotifier.stop(it) }
        }

        Function("hasEvents") {
            context?.let { FocusLiveNotifier.hasEvents(it) } ?: false
        }

        Function("takeEvents") {
            // Without a context this returns "[]", an empty JSON array.
            context?.let { FocusLiveNotifier.takeEvents(it) } ?: "[]"
        }
    }
}
