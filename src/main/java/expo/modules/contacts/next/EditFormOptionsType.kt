/*
 * Returns the KType of EditFormOptions, marked nullable by its question mark.
 */
package expo.modules.contacts.next

import expo.modules.contacts.next.records.form.EditFormOptions
import kotlin.reflect.KType
import kotlin.reflect.typeOf

fun editFormOptionsType(): KType = typeOf<EditFormOptions?>()
