/*
 * Declares EditFormOptions as an empty Record with no fields, annotated OptimizedRecord.
 */
package expo.modules.contacts.next.records.form

import expo.modules.kotlin.records.Record
import expo.modules.kotlin.types.OptimizedRecord

@OptimizedRecord
class EditFormOptions : Record
