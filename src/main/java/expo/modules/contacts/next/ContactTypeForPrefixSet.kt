/*
 * Supplies, when invoked, the non-nullable reflected KType of the Contact class.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ContactTypeForPrefixSet : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
