/*
 * Keeps an in-memory multimap from key to values; remove and toggle drop keys whose list becomes
 * empty.
 */
package com.elberex.core.services

open class MemoryRepository<K, V> {
    private val items = mutableMapOf<K, MutableList<V>>()

    private fun getValues(id: K): MutableList<V> {
        return items.getOrPut(id) { mutableListOf() }
    }

    /**
     * A null value clears every value under the key; otherwise one matching occurrence goes.
     */
    fun remove(id: K, value: V? = null) {
        val values = getValues(id)

        if (value != null) values.remove(value)
        else values.clear()

        if (values.isEmpty()) items.remove(id)
    }

    fun add(key: K, value: V) {
        getValues(key).add(value)
    }

    fun toggle(key: K, value: V) {
        val values = getValues(key)

        if (values.contains(value)) values.remove(value)
        else values.add(value)

        if (values.isEmpty()) items.remove(key)
    }

    /**
     * Returns the live internal map, so later changes show through it.
     */
    fun fetch(): Map<K, List<V>> {
        return items
    }

    fun clear() {
        items.clear()
    }

    fun isEmpty() = items.isEmpty()

    open fun hasValue(key: K, value: V) = items[key]?.contains(value) == true

    fun hasKey(key: K) = items[key]?.isNullOrEmpty() == false
}
