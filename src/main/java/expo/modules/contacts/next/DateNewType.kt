/*
 * Supplies, when invoked as a function object, the KType of DateRecord.New.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.DateRecord
import kotlin.reflect.KType

object DateNewType : () -> KType { override fun invoke(): KType = kotlin.reflect.typeOf<DateRecord.New>() }
