/*
 * Reads the phonetic given name of the Contact cast from args[0].
 */
package expo.modules.contacts.next

class PhoneticGivenNameGetter {
  suspend operator fun invoke(args: Array<Any?>): Any? {
    return (args[0] as Contact).phoneticGivenName.get()
  }
}
