/*
 * Holds an item's integer id, and its toString renders just that number.
 */
package com.elberex.core.data

/**
 * Identifier of the item a ComponentData describes; ComponentData's equality and hash read it.
 */
class IdComponent(val id: Int) {
    /**
     * Returns only the numeric id, so string concatenation and logs show the bare number.
     */
    override fun toString(): String {
        return id.toString()
    }
}
