/*
 * Reads the suffix of the Contact cast from the first element of args.
 */
package expo.modules.contacts.next

class SuffixGetter {
  suspend operator fun invoke(args: Array<Any?>): Any? {
    return (args[0] as Contact).suffix.get()
  }
}
