/*
 * Base holder for expandable header rows: it sets the title from a TitleComponent and forwards
 * clicks to the ExpandClickListener.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

abstract class HeaderHolder(itemView: View, val listener: ExpandClickListener) :
    ComponentExpandableHolder(itemView) {

    protected val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }

    /**
     * No view is clickable until a subclass calls this; each click passes the current isExpanded()
     * and absoluteAdapterPosition.
     */
    open fun registerClickListener(view: View) {
        view.setOnClickListener {
            listener.onExpandClick(isExpanded(), absoluteAdapterPosition)
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }
    }
}
