/*
 * Binds one card of the results strip: a title and description, a percent label and an arc diagram
 * filled by one sector. Each part falls back to blank text or an empty diagram out of 100 when its
 * component is missing, so a recycled card keeps nothing from its previous item. Tapping the card
 * passes the bound component to the listener.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.myteam.R
import java.text.DecimalFormat

class MyTeamResultItemHolder(
    parent: ViewGroup,
    private val listener: OnComponentClickListener
) : ComponentHolder(
    parent.inflate(R.layout.item_team_result)
) {

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data.get(TitleDescriptionComponent::class.java) as? TitleDescriptionComponent)?.let { title ->
            itemView.findViewById<TextView>(R.id.title).text = title.title
            itemView.findViewById<TextView>(R.id.description).text = title.description
        } ?: run {
            itemView.findViewById<TextView>(R.id.title).text = ""
            itemView.findViewById<TextView>(R.id.description).text = ""
        }

        (actualData.data.get(ProgressComponent::class.java) as? ProgressComponent)?.let { progress ->
            val decimalFormat = DecimalFormat("#.#")
            // Keeps at most one decimal and drops trailing zeros: a count of 42.56 gives "42.6",
            // and 50 gives "50".
            val countString = decimalFormat.format(progress.count)

            // The label shows count itself with a percent sign appended, not count as a share of
            // max.
            itemView.findViewById<TextView>(R.id.percent).text =
                String.format("%s%%", countString)
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram).setMaxCount(progress.max)
            // A single sector in R.color.correct, sized by count and drawn against the max set
            // just above.
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
                .setValues(listOf(SectorItem(itemView.context, R.color.correct, progress.count)), false)
        } ?: run {
            itemView.findViewById<TextView>(R.id.percent).text = "0%"
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram).setMaxCount(100f)
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram).setValues(listOf(), false)
        }
    }
}
