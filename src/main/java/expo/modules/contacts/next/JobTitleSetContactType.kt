package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object JobTitleSetContactType : () -> KType {
  /**
   * Same KType as JobTitleContactType; the object identity differs, not the type.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
