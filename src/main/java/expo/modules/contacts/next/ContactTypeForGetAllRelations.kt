/*
 * Calling this object returns typeOf<Contact>(), so it can serve wherever a () -> KType is
 * expected.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ContactTypeForGetAllRelations : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
