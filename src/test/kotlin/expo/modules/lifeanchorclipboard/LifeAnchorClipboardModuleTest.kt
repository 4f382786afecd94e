/*
 * Drives LifeAnchorClipboardModule through AppContext.call and inspects the clipboard that
 * Robolectric keeps in memory. One test writes a sensitive clip and then a plain one; the other
 * hosts the module without a context and expects the call to return false.
 */
package expo.modules.lifeanchorclipboard

import android.content.ClipboardManager
import android.content.Context
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LifeAnchorClipboardModuleTest {
  private val app = RuntimeEnvironment.getApplication()

  /**
   * A null context gives the second test a host with no way to reach a clipboard.
   */
  private fun host(context: Context?) = AppContext(context).apply { install(LifeAnchorClipboardModule()) }

  @Test
  fun setTextReplacesTheClipAndFlagsASensitiveOne() {
    val host = host(app)
    val clipboard = app.getSystemService(ClipboardManager::class.java)

    assertEquals(true, host.call("LifeAnchorClipboard", "setText", "one-time code 4821", true))
    val clip = clipboard.primaryClip!!
    assertEquals("one-time code 4821", clip.getItemAt(0).text)
    assertEquals("Life Anchor", clip.description.label)
    // The literal key is the one ClipDescription.EXTRA_IS_SENSITIVE names.
    assertTrue(clip.description.extras.getBoolean("android.content.extra.IS_SENSITIVE"))

    assertEquals(true, host.call("LifeAnchorClipboard", "setText", "plain", false))
    val next = clipboard.primaryClip!!
    // The second call replaces the clip instead of appending an item to it.
    assertEquals(1, next.itemCount)
    assertEquals("plain", next.getItemAt(0).text)
    // A plain clip may carry no extras bundle at all, so a null bundle counts as not sensitive.
    assertFalse(next.description.extras?.getBoolean("android.content.extra.IS_SENSITIVE") ?: false)
  }

  @Test
  fun setTextWithoutAReactContextReturnsFalse() {
    assertEquals(false, host(null).call("LifeAnchorClipboard", "setText", "x", false))
  }
}
