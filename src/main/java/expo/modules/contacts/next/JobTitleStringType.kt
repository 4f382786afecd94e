package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of a nullable [String]
 */
internal object JobTitleStringType : () -> KType {
  /**
   * The question mark matters: String and String? are distinct KTypes here.
   */
  override fun invoke(): KType = typeOf<String?>()
}
