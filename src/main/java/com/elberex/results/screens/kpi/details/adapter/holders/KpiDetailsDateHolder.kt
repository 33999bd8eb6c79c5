/*
 * Binds a date separator row by casting the item to KpiDateItem and showing its date as a
 * capitalized relative date with the day, formatted by the time handler. The handler comes from
 * the application assembly once per holder. Binding any other item type throws a
 * ClassCastException.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.capitalize
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.KpiDetailsPresenter
import com.elberex.results.screens.kpi.details.adapter.KpiDateItem
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class KpiDetailsDateHolder(view: View, presenter: KpiDetailsPresenter) : ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>(view, presenter) {
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    override fun refreshState(actualData: KpiDetailsItem) {
        val item = actualData as KpiDateItem
        itemView.findViewById<TextView>(R.id.kpi_details_date).text = timeHandler
                .getRelativeDateWithDay(itemView.context, item.date)
                .capitalize()
    }
}
