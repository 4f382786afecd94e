package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the [KType] of [Contact]
 */
internal object DepartmentContactType : () -> KType {
  /**
   * typeOf keeps nullability and type arguments, unlike a Class lookup.
   */
  override fun invoke(): KType = typeOf<Contact>()
}
