package expo.modules.contacts.next

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Nullable String type, so a null phoneticGivenName value is accepted.
 */
object ContactsNextModuleLambda87Lambda83Coroutine42 : () -> KType {
  override operator fun invoke() = typeOf<String?>()
}
