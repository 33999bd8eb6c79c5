/*
 * Renders a report row as an arc sector diagram inside an expandable list. refreshState takes the
 * ArcSectorComponent from the ComponentData map and builds one SectorItem per percent value. It
 * then pushes the maximum and the items into the diagram. When a TitleDescriptionComponent is
 * present, tapping the info frame opens a dialog with its title and description.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.widget.FrameLayout
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ReportsArcSectorHolder(val view: View) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {
    /**
     * Always false, so the adapter cannot expand this row.
     */
    override fun canExpand(): Boolean {
        return false
    }

    override fun refreshState(actualData: Any?) {
        // Throws ClassCastException unless the adapter passes ComponentData. Without an
        // ArcSectorComponent, nothing on the row is changed.
        val data = actualData as ComponentData
        (data.data[ArcSectorComponent::class.java] as? ArcSectorComponent)?.run {
            val list = mutableListOf<SectorItem>()
            percents.forEach {
                list.add(SectorItem(itemView.context, it))
            }
            itemView.findViewById<ArcSectorDiagram>(R.id.arc_diagram).setMaxCount(max.toFloat())
            itemView.findViewById<ArcSectorDiagram>(R.id.arc_diagram).setValues(list, true)
            (data.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.also { component ->
                itemView.findViewById<FrameLayout>(R.id.info).setOnClickListener {
                    // The dialog has only a close button, which dismisses it.
                    MaterialAlertDialogBuilder(itemView.context).setTitle(component.title).setMessage(component.description)
                        .setNegativeButton(R.string.common_close_button) { dialog, _ -> dialog.dismiss() }.create()
                        .show()
                }

            }
        }
    }
}
