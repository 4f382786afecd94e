package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object NoteContactType : () -> KType {
  /**
   * Non-null Contact type; a Contact? KType would not compare equal.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
