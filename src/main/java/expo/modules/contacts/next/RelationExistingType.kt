/*
 * A singleton () -> KType whose invoke returns the reflected type of RelationRecord.Existing,
 * obtained through typeOf with no state kept between calls.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object RelationExistingType : () -> KType {
  override fun invoke(): KType = typeOf<RelationRecord.Existing>()
}
