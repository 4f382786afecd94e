/*
 * Exposes the reflected, non-nullable type of PatchContactRecord as a no-argument function object
 * that callers invoke when needed.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.contact.PatchContactRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [PatchContactRecord]
 */
internal object PatchContactRecordType : () -> KType {
  /**
   * The type is non-nullable, unlike the String? providers, so it cannot describe a null record.
   */
  override fun invoke(): KType = typeOf<PatchContactRecord>()
}
