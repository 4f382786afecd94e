// Stand-in for expo-modules-core's module definition DSL, with the members that the modules call:
// Name, Function with 0 to 2 typed arguments (those with arguments are in Module.kt), Events,
// OnCreate and OnDestroy.
package expo.modules.kotlin.modules

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, (Array<Any?>) -> Any?>,
  val events: List<String>,
  val onCreate: (() -> Unit)?,
  val onDestroy: (() -> Unit)?
)

class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = linkedMapOf<String, (Array<Any?>) -> Any?>()
  private val events = mutableListOf<String>()
  private var onCreate: (() -> Unit)? = null
  private var onDestroy: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events.addAll(names)
  }

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  // Each argument is cast to its declared type, so a call with a wrong type or count throws.
  fun add(name: String, arity: Int, body: (Array<Any?>) -> Any?) {
    functions[name] = { args ->
      require(args.size == arity) { "$name takes $arity arguments, got ${args.size}" }
      body(args)
    }
  }

  inline fun <reified R> Function(name: String, crossinline body: () -> R) =
    add(name, 0) { body() }

  fun build() = ModuleDefinitionData(name, functions, events, onCreate, onDestroy)
}

inline fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
