// Stand-in for expo-modules-core's AppContext and the Expo runtime's part in hosting a module: the
// runtime (React Native's JS engine and native libraries) can't run here. It holds the React
// context that the modules read, installs a module and runs its OnCreate, calls a function by name
// with arguments as JS passes them, keeps the events that the modules send, and runs OnDestroy.
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

class AppContext(val reactContext: Context?) {
  /** The events sent to JS, in order: the event's name and its body. */
  val sentEvents = mutableListOf<Pair<String, Map<String, Any?>>>()

  private val modules = linkedMapOf<String, ModuleDefinitionData>()

  fun install(module: Module) {
    module.appContext = this
    val definition = module.definition()
    modules[definition.name] = definition
    definition.onCreate?.invoke()
  }

  /** Calls `module.function(...args)` as JS does; an unknown name or a wrong argument throws. */
  fun call(module: String, function: String, vararg args: Any?): Any? {
    val definition = modules[module] ?: throw IllegalArgumentException("No module $module")
    val body = definition.functions[function] ?: throw IllegalArgumentException("No function $module.$function")
    return body(arrayOf(*args))
  }

  fun destroy() {
    modules.values.forEach { it.onDestroy?.invoke() }
    modules.clear()
  }
}
