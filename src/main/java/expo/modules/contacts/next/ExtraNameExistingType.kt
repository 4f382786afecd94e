/*
 * Acts as a no-argument function that returns the reflected KType of ExtraNameRecord.Existing,
 * computed with typeOf each time invoke is called.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.ExtraNameRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExtraNameExistingType : () -> KType {
  override fun invoke(): KType = typeOf<ExtraNameRecord.Existing>()
}
