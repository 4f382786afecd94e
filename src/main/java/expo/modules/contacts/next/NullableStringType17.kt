/*
 * Returns the KType for String marked nullable, so its isMarkedNullable is true.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun nullableStringType17(): KType = typeOf<String?>()
