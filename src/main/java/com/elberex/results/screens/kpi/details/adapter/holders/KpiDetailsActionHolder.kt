/*
 * Binds one KPI action row: it shows the title, the points with their unit, and a secondary line
 * built from the update time and the description. A click passes the bound item to the presenter.
 * Both the bind and the click handler cast the data to KpiActionItem, so this holder must only
 * receive that item type.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.KpiDetailsPresenter
import com.elberex.results.screens.kpi.details.adapter.KpiActionItem
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

internal class KpiDetailsActionHolder(view: View, presenter: KpiDetailsPresenter) : ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>(view, presenter) {

    /**
     * Fetched from the application assembly once per holder and reused on every rebind.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    init {
        itemView.setOnClickListener {
            // Reads the holder's data when the click happens, not at construction, so the click
            // reports whichever row is currently bound.
            val item = actualData as KpiActionItem
            presenter.onKpiActionItemClick(item)
        }
    }

    override fun refreshState(actualData: KpiDetailsItem?) {
        val item = actualData as KpiActionItem
        itemView.findViewById<TextView>(R.id.kpi_action_title).text = item.title
        // A single-character unit is shown inline with the points
        if (item.unit.length == 1) {
            itemView.findViewById<TextView>(R.id.kpi_action_points_unit).visibility = View.GONE
            // For example, the unit "%" is appended right after the trimmed number, with no space.
            itemView.findViewById<TextView>(R.id.kpi_action_points).text = String.format(
                    Locale.getDefault(), "%s%s", item.points.getFormattedString().trimTrailingZero(), item.unit)
        } else {
            itemView.findViewById<TextView>(R.id.kpi_action_points).text = item.points.getFormattedString().trimTrailingZero()
            // VISIBLE is set again because a recycled view may have been hidden by the inline
            // branch.
            itemView.findViewById<TextView>(R.id.kpi_action_points_unit).apply {
                visibility = View.VISIBLE
                text = item.unit
            }
        }

        // The time appears only when the KPI settings ask for dates. The separator ", " is added
        // only when both parts exist, giving "time, description".
        val stringBuilder = StringBuilder()
        if (item.kpiSettings?.showKpiDates == true) {
            stringBuilder.append(timeHandler.getTime(itemView.context, item.update))
        }

        if (!item.description.isNullOrEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(item.description.toString())
        }
        // Hidden when neither part exists, so an empty line takes no space.
        if (stringBuilder.isEmpty()) {
            itemView.findViewById<TextView>(R.id.kpi_action_description).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.kpi_action_description).apply {
                visibility = View.VISIBLE
                text = stringBuilder.toString()
            }
        }
    }
}
