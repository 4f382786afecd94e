package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object PhoneticCompanyNameSetContactType : () -> KType {
  /**
   * Same KType as PhoneticCompanyNameContactType; only the object identity differs.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
