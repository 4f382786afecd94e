/*
 * Sets the suffix of the Contact in args[0] to the nullable String in args[1].
 */
package expo.modules.contacts.next

class SuffixSetter {
  suspend operator fun invoke(args: Array<Any?>): Any? {
    return (args[0] as Contact).suffix.set(args[1] as String?)
  }
}
