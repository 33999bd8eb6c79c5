/*
 * Binds the KPI results widget in a profile list. Clicks on the title or the whole widget send the
 * fixed "kpi" key to the presenter. refreshState reorders the KPI names to match the order of
 * their values in the info string, joins them with commas, and shows them alone or below the info
 * string, depending on a settings flag.
 */
package com.elberex.core.screens.kpi.widget

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiWidgetHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Listeners are set once per holder, so rebinding new data never adds duplicate handlers; the
     * image area stays hidden for every KPI widget.
     */
    init {
        itemView.findViewById<RelativeLayout>(R.id.image_container).visibility = View.GONE

        itemView.findViewById<TextView>(R.id.widget_title).setOnClickListener {
            presenter.onWidgetClick("kpi", null, null)
        }
        itemView.findViewById<View>(R.id.widget).setOnClickListener {
            presenter.onWidgetClick("kpi", null, null)
        }
    }

    override fun refreshState(actualData: Widget) {
        val title = itemView.findViewById<TextView>(R.id.widget_title)
        // An empty name falls back to the localized KPI subsection title.
        title.text = if (actualData.name.isEmpty())
            itemView.context.getString(R.string.myresults_kpi_subsection_title) else actualData.name

        //refresh balance
        val kpiInformation = actualData.data as? KpiInformation
        // If data is not KpiInformation, the text views keep whatever they showed before.
        if (kpiInformation != null) {
            val sb = StringBuilder()
            val splittedInfoString = kpiInformation.infoString.split(", ")
            // order the KPI names the same way their values appear in the info string
            val sortedKpis = kpiInformation.kpis.sortedBy {
                // Example: info "120 pts, 5 h" and a KPI with unit "h" and total 5.0 matches at
                // index 1; a KPI matching no part gets -1 and sorts first.
                splittedInfoString.indexOfFirst { infoString ->
                    infoString.contains(it.unit) && infoString.contains(it.totalAmount.toInt().toString())
                }
            }
            sortedKpis.forEachIndexed { index, kpiWidgetForKpiTypeData ->
                sb.append(kpiWidgetForKpiTypeData.name)
                // The size check leaves no separator after the last name, e.g. "Points, Hours".
                if (index != kpiInformation.kpis.size - 1)
                    sb.append(", ")
            }

            val showHeader = kpiInformation.kpiSettings?.showBalanceTitle == true

            // Showing the header uses a one-line title for the info string with the names below;
            // otherwise the names alone may use two lines.
            if (showHeader){
                itemView.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.title).maxLines = 1
                itemView.findViewById<TextView>(R.id.title).text = kpiInformation.infoString
                itemView.findViewById<TextView>(R.id.description).text = sb.toString()
            }else{
                itemView.findViewById<TextView>(R.id.description).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.title).maxLines = 2
                itemView.findViewById<TextView>(R.id.title).text = sb.toString()
            }
        }
    }

}
