/*
 * Supplies, when invoked, the KType of a nullable set of ContactField values.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.ContactField
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ContactFieldSetTypeProvider : () -> KType {
	override fun invoke() = typeOf<Set<ContactField>?>()
}
