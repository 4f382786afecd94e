/*
 * Returns, when invoked as a function object, the KType of AddressRecord.Existing.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.AddressRecord
import kotlin.reflect.KType

object AddressExistingTypeForDelete : () -> KType { override fun invoke(): KType = kotlin.reflect.typeOf<AddressRecord.Existing>() }
