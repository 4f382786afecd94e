/*
 * Supplies, when invoked, the KType of String?, the nullable String type.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringTypeForPrefixSet : () -> KType {
  override operator fun invoke() = typeOf<String?>()
}
