/*
 * Returns the reflected KType of the nested UrlAddressRecord.New type on each call.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.fields.UrlAddressRecord
import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun newUrlAddressType(): KType = typeOf<UrlAddressRecord.New>()
