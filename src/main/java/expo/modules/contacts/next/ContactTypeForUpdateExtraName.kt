/*
 * Implements () -> KType, so each invoke call returns Contact's reflected type from typeOf.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ContactTypeForUpdateExtraName : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
