package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of a nullable [String]
 */
internal object PhoneticCompanyNameStringType : () -> KType {
  /**
   * Nullable on purpose, matching the String? returned by getPhoneticCompanyName.
   */
  override fun invoke(): KType = typeOf<String?>()
}
