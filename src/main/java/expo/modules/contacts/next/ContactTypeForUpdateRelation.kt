/*
 * A stateless object whose invoke returns the reflected KType of Contact through typeOf.
 */
package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ContactTypeForUpdateRelation : () -> KType {
  override fun invoke(): KType = typeOf<Contact>()
}
