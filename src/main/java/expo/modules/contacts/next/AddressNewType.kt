/*
 * Supplies, when invoked as a function object, the KType of AddressRecord.New.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.AddressRecord
import kotlin.reflect.KType

object AddressNewType : () -> KType { override fun invoke(): KType = kotlin.reflect.typeOf<AddressRecord.New>() }
