/*
 * Callback for a clicked component, with an optional string argument that defaults to null.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
