/*
 * Acts as a no-argument function that yields the reflected KType of Contact on each invocation.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ContactTypeForAddRelation : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
