package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of a nullable [String]
 */
internal object NoteStringType : () -> KType {
  /**
   * Nullable, matching the String? returned by getNote; dropping it changes equality.
   */
  override fun invoke(): KType = typeOf<String?>()
}
