/*
 * Invoking this object as a function returns the KType of non-null Contact, built by typeOf.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ContactTypeForDelete : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
