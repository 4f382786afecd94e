// Stand-in for expo-modules-core's Module: the base class of a native module that the Expo runtime
// installs (see expo.modules.kotlin.AppContext).
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionData

  /** Sends an event to JS; the host keeps it. */
  fun sendEvent(name: String, body: Map<String, Any?>) {
    appContext.sentEvents.add(name to body)
  }

  // Functions with arguments are extensions here, so that a lambda without parameters resolves
  // to the builder's own Function.
  inline fun <reified R, reified P0> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0) -> R) =
    add(name, 1) { body(it[0] as P0) }

  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1) -> R) =
    add(name, 2) { body(it[0] as P0, it[1] as P1) }
}
