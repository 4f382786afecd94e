/*
 * Returns the KType for non-nullable Contact, built with typeOf at compile time.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun contactType16(): KType = typeOf<Contact>()
