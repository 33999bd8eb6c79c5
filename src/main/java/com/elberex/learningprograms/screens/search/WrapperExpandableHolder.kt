/*
 * Lets a plain ComponentHolder sit in the expandable adapter by sharing its item view and
 * forwarding every refresh to holder.setData.
 */
package com.elberex.learningprograms.screens.search

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.ComponentHolder

class WrapperExpandableHolder(val holder: ComponentHolder) :
    ComponentExpandableHolder(holder.itemView) {
    override fun refreshStateComponent(actualData: ComponentData) {
        holder.setData(actualData)
    }
}
