/*
 * Returns typeOf<RelationRecord.Existing>() on each invocation, so this object can be passed
 * wherever a function producing a KType is required.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object RelationExistingTypeForRelationLookup : () -> KType {
  override fun invoke(): KType = typeOf<RelationRecord.Existing>()
}
