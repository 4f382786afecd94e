import expo.modules.kotlin.AppContext
import expo.modules.lifeanchorclipboard.LifeAnchorClipboardModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start example: does the Expo host's part under Robolectric. It installs the modules through
 * the host stand-in and calls them as the app's JS does, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    val host = AppContext(app)
    host.install(LifeAnchorClipboardModule())

    println("LifeAnchorClipboard.setText(\"Buy milk\", false) -> " + host.call("LifeAnchorClipboard", "setText", "Buy milk", false))
    val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
    println("clipboard now holds: " + clipboard.primaryClip?.getItemAt(0)?.text)

    host.destroy()
  }
}
