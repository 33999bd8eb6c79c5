/*
 * Expandable holder that ignores every component it receives and leaves its view unchanged.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData

class EmptyExpandableComponentHolder(
    itemView: View
) : ComponentExpandableHolder(itemView) {
    override fun refreshStateComponent(actualData: ComponentData) {

    }
}
