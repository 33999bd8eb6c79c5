/*
 * Wraps one value and keeps its static type, so get needs no cast.
 */
package com.elberex.core.data

class ItemGenericComponent<T>(val value: T) {
    fun get() = value
}
