/*
 * A singleton function object whose invoke returns the reflected KType for Contact, computed with
 * typeOf.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ContactTypeForDeleteExtraName : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
