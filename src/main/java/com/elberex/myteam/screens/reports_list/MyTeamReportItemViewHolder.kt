/*
 * Renders a tappable report row that shows the title of the row's TitleDescriptionComponent. A tap
 * passes the row's data to the listener supplied by the adapter.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.myteam.R

class MyTeamReportItemViewHolder(
    parent: ViewGroup,
    clickListener: OnComponentClickListener
) : ComponentHolder(parent.inflate(R.layout.item_report)) {

    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleDescriptionComponent::class.java]
            as? TitleDescriptionComponent

        // A missing or mistyped TitleDescriptionComponent gives null here, which clears the text.
        title.text = titleComponent?.title
    }

    /**
     * The lambda reads actualData when the tap happens rather than capturing it once, so after the
     * holder is rebound a tap reports the row it currently shows.
     */
    init {
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
    }
}
