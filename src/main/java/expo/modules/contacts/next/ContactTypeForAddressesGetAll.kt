/*
 * A function object whose invocation yields the non-nullable KType of Contact.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType

object ContactTypeForAddressesGetAll : () -> KType { override fun invoke(): KType = kotlin.reflect.typeOf<Contact>() }
