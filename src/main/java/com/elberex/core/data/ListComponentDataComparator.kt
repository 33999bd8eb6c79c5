/*
 * Compares two ComponentData lists element by element, delegating each pair to a subclass-defined
 * rule.
 */
package com.elberex.core.data

abstract class ListComponentDataComparator {
    /**
     * Two empty lists compare equal, since the size check passes and all over no elements returns
     * true.
     */
    fun equalsLists(left: List<ComponentData>, right: List<ComponentData>): Boolean {
        // Checked first so that right[index] below can never go out of bounds.
        if (left.size != right.size) return false

        // Every pair is compared before all runs, with no short-circuit; for example [a,b] versus
        // [a,c] yields [true,false], giving false.
        return left.mapIndexed { index, item -> equalsComponents(item, right[index]) }.all { it }
    }

    /**
     * Subclasses define what makes two components equal; equalsLists applies it position by
     * position.
     */
    abstract fun equalsComponents(left: ComponentData, right: ComponentData): Boolean
}
