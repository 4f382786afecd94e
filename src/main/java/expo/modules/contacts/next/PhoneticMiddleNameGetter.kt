/*
 * Reads the phonetic middle name of the Contact cast from the first argument.
 */
package expo.modules.contacts.next

class PhoneticMiddleNameGetter {
  suspend operator fun invoke(args: Array<Any?>): Any? {
    return (args[0] as Contact).phoneticMiddleName.get()
  }
}
