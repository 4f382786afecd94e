package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Dropping the ? would make null arguments fail this type.
 */
object NullableStringTypeForMiddleNameSet : () -> KType {
	/**
	 * Nullable String, so null is accepted, matching MiddleNameSetter's name parameter.
	 */
	override fun invoke() = typeOf<String?>()
}
