package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableStringTypeProvider27 : () -> KType {
	/**
	 * Nullable String, so null is accepted, matching MiddleNameSetter28's name parameter.
	 */
	override fun invoke() = typeOf<String?>()
}
