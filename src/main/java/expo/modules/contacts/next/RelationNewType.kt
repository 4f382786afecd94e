/*
 * A stateless function object whose invoke returns the reflected KType of RelationRecord.New
 * through typeOf.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.RelationRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object RelationNewType : () -> KType {
  override fun invoke(): KType = typeOf<RelationRecord.New>()
}
