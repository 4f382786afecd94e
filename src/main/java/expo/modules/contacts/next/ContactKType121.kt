package expo.modules.contacts.next

import kotlin.reflect.KType

/**
 * Supplies the full Kotlin type of Contact at runtime, built with reified typeOf.
 */
object ContactKType121 : () -> KType { override fun invoke(): KType = kotlin.reflect.typeOf<Contact>() }
