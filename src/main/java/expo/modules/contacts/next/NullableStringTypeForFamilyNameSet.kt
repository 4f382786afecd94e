/*
 * Supplies, when invoked, the KType of String?, the nullable String type.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringTypeForFamilyNameSet : () -> KType {
	override fun invoke() = typeOf<String?>()
}
