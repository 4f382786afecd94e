// Stand-in for expo-modules-core's OptimizedRecord: marks a Record for the runtime's faster converter.
package expo.modules.kotlin.types

@Target(AnnotationTarget.CLASS)
annotation class OptimizedRecord
