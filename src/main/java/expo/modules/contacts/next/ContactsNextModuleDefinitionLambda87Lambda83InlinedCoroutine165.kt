package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun contactType165(): KType = typeOf<Contact>()
