/*
 * Binds a collapsible report header. refreshState colours a status indicator, fills the title view
 * and prints progress as count / max * 100 with at most one decimal and a trailing %, so a count
 * equal to max shows 100%. A ClickableComponent decides whether the row can expand. Taps go to the
 * OnExpandClick listener.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.background
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import java.text.DecimalFormat

class ReportsHeaderHolder(view: View, listener: OnExpandClick) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {

    /**
     * Recomputed on every refreshState; canExpand and the arrow visibility both read it.
     */
    var clickable = true

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData
        (data.data[ColorComponent::class.java] as? ColorComponent)?.let { component ->
            itemView.findViewById<View>(R.id.status_indicator).background(component.color)
        }
        // The whole ComponentData is handed over, and the view picks what it needs.
        itemView.findViewById<TitleDescriptionComponentView>(R.id.title_description).setComponent(data)
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let { component ->
            itemView.findViewById<TextView>(R.id.percent).text =
                String.format(
                    "%s%%",
                    DecimalFormat("#.#").format(component.count / component.max * 100f)
                )
        }
        clickable = data.data[ClickableComponent::class.java] is ClickableComponent
        itemView.findViewById<ImageView>(R.id.arrow).visibility = if (!clickable) View.GONE else View.VISIBLE
        // The arrow is turned 180 degrees while expanded. It changes only when refreshState runs
        // again.
        itemView.findViewById<ImageView>(R.id.arrow).rotation = if (isExpanded) 180f else 0f
    }


    init {
        itemView.setOnClickListener {
            // Sends the expanded state from before the tap along with the row's adapter position.
            // adapterPosition is NO_POSITION (-1) while the row is being removed.
            listener.onClick(isExpanded, adapterPosition)
        }
    }

    override fun canExpand(): Boolean {
        return clickable
    }
}
