/*
 * Orders scopes by priority alone, while equality and hashing use name alone, so sorting and set
 * membership follow different fields.
 */
package com.elberex.core.services

class Scope(val name: String, val priority: Int) : Comparable<Scope> {
    override fun compareTo(other: Scope): Int {
        return priority.compareTo(other.priority)
    }

    override fun equals(other: Any?): Boolean {
        return other is Scope && other.name == name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
