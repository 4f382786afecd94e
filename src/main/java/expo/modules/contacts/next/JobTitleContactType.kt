package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object JobTitleContactType : () -> KType {
  /**
   * Each call builds the KType afresh; results compare equal by structure.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
