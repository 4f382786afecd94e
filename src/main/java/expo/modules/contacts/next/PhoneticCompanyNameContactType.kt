package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object PhoneticCompanyNameContactType : () -> KType {
  /**
   * typeOf is reified, so the type is fixed when this compiles.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
