// Stand-in for expo-modules-core's Record: the marker of a class that JS objects convert to.
package expo.modules.kotlin.records

interface Record
