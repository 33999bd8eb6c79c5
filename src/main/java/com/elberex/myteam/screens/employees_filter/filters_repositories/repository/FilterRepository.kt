/*
 * Base for filter stores that each expose one tree of items; fetch returns that tree and clear
 * empties it.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository

import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode

abstract class FilterRepository<V>{
    abstract val items: MultiTreeNode<V>
    abstract fun hasSelectedItems(): Boolean

    fun fetch() : MultiTreeNode<V>{
        return items
    }

    fun clear(){
        items.clear()
    }
}
