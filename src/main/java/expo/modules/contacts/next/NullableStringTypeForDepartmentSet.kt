/*
 * Invoking this object as a function returns the KType of nullable String, built by typeOf.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringTypeForDepartmentSet : () -> KType {
  override fun invoke(): KType = typeOf<String?>()
}
