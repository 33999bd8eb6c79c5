/*
 * Resolves a class by a registered old name or by its current name: registerClass stores both
 * keys, and a later registration overwrites the same keys.
 */
package com.elberex.core.data.db

class SerializedClassMap {

    private val classMap: MutableMap<String, Class<*>> = mutableMapOf()

    fun registerClass(oldPackage: String, clazz: Class<*>) {
        classMap[oldPackage] = clazz
        classMap[clazz.name] = clazz
    }

    fun containsKey(key: String): Boolean {
        return classMap.containsKey(key)
    }

    operator fun get(key: String): Class<*>? {
        return classMap[key]
    }

}
