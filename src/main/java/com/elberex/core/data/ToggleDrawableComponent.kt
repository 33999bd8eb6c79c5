/*
 * Holds two drawable ids, one for the expanded state and one for the collapsed state.
 */
package com.elberex.core.data

class ToggleDrawableComponent(
    val expandedDrawable: Int,
    val collapsedDrawable: Int
)
