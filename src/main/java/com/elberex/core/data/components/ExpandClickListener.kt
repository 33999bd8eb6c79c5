/*
 * Callback for a row's expand toggle, given the expanded flag and the row position.
 */
package com.elberex.core.data.components

interface ExpandClickListener {
    fun onExpandClick(expanded: Boolean, position: Int)
}
