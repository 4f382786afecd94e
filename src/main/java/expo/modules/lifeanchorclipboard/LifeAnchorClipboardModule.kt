/*
 * Exposes a JavaScript-callable setText that writes plain text to the Android system clipboard,
 * optionally flagged as sensitive, and reports success as a Boolean.
 */
package expo.modules.lifeanchorclipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.PersistableBundle

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class LifeAnchorClipboardModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("LifeAnchorClipboard")

    Function("setText") { text: String, isSensitive: Boolean ->
      val context = appContext.reactContext ?: return@Function false
      val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        ?: return@Function false
      val clipData = ClipData.newPlainText("Life Anchor", text)

      // Flag the clip as sensitive so its content is not shown in clipboard previews
      if (isSensitive) {
        val extras = PersistableBundle()
        extras.putBoolean("android.content.extra.IS_SENSITIVE", true)
        // The extras sit on the clip description, so they must be attached before setPrimaryClip
        // publishes the clip.
        clipData.description.extras = extras
      }

      clipboard.setPrimaryClip(clipData)
      // True only means setPrimaryClip returned without throwing.
      true
    }
  }
}
