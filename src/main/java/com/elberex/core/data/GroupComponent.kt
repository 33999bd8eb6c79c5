/*
 * Pairs a group's own components with the component lists of its items.
 */
package com.elberex.core.data

class GroupComponent(val group: ComponentData, val items: List<ComponentData>) {

    override fun toString(): String {
        return "$group, $items"
    }
}
