package expo.modules.lifeanchorfocuslive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Delivers the notification's buttons, alarms and swipe-away to the notifier. */
class FocusLiveReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // An intent without an action is dropped before reaching the notifier.
    FocusLiveNotifier.handle(context, intent.action ?: return)
  }
}
