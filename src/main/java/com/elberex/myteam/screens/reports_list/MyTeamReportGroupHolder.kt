/*
 * Renders a group header row in the reports list by showing the title of the row's
 * TitleDescriptionComponent in the item_group_title layout.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.inflate
import com.elberex.myteam.R

class MyTeamReportGroupHolder(parent: ViewGroup) :
    ComponentHolder(parent.inflate(R.layout.item_group_title)) {

    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleDescriptionComponent::class.java]
            as? TitleDescriptionComponent

        // With no TitleDescriptionComponent in the data, or a value of another type under that
        // key, the as? cast gives null and the text is cleared, so a recycled view never keeps an
        // old title.
        title.text = titleComponent?.title
    }
}
