package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Nullable String type, so a null suffix value is accepted.
 */
object ContactsNextModuleLambda87Lambda83Coroutine37 : () -> KType {
  override operator fun invoke() = typeOf<String?>()
}
