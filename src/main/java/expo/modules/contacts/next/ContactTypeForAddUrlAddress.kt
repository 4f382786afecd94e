/*
 * Returns the non-nullable reflected KType of Contact on each call.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun contactTypeForAddUrlAddress(): KType = typeOf<Contact>()
