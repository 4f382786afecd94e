package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun contactType162(): KType = typeOf<Contact>()
