/*
 * Binds the summary row at the top of the KPI category list, the entry covering all categories.
 * Clicking it and checking its selection both pass null to the presenter in place of a category
 * id. refreshState applies the titles from the settings and shows the unit text. When the item
 * carries a period, it also shows a from–to date line formatted by the time handler from the
 * application's assembly.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.results.screens.kpi.category.KpiCategoriesPresenter
import com.elberex.results.screens.kpi.category.KpiCategoryItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

/*
 * Верхний элемент (отчёт по всем достижениям).
 */
class KpiCategoryTitleHolder(view: View, presenter: KpiCategoriesPresenter) : ScreenViewHolder<KpiCategoryItem, KpiCategoriesPresenter>(view, presenter) {

    val timeHandler: ElberexTimeHandler?

    init {
        val application = (BaseApp.getApplication() as BaseApp)
        this.timeHandler = application.assembly.getInstance(ElberexTimeHandler::class.java)

        itemView.findViewById<RelativeLayout>(R.id.all_actions).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onKpiCategoryClick(null)
            }
        })
    }

    override fun refreshState(actualData: KpiCategoryItem) {
        // With null settings, the title and balance views keep whatever earlier binds set on them.
        actualData.kpiSettings?.let { settings ->
            itemView.findViewById<TextView>(R.id.all_actions_title).text = settings.allActionsTitle
            if (settings.showBalanceTitle) {
                itemView.findViewById<TextView>(R.id.balance_title).apply {
                    // The points count view shares the balance title's visibility.
                    itemView.findViewById<TextView>(R.id.points_count).visibility = View.VISIBLE
                    visibility = View.VISIBLE
                    text = settings.balanceTitle
                }
            } else {
                itemView.findViewById<TextView>(R.id.balance_title).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.points_count).visibility = View.GONE
            }
        }

        itemView.findViewById<RelativeLayout>(R.id.all_actions).isSelected = presenter.isSelected(null)

        // For a header built from a KPI list, this text comes from the list's info string; an
        // empty header leaves it empty.
        itemView.findViewById<TextView>(R.id.points_count).text = actualData.totalAmountUnit
        // Both timestamps are 0 for an empty header, so no date range is shown. A header built
        // from a KPI list shows the start as day and month and the end with the year.
        if (actualData.lastUpdate == 0L && actualData.startUpdate == 0L) {
            itemView.findViewById<TextView>(R.id.date_round).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.date_round).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.date_round).text =
                    String.format(itemView.context.getString(com.elberex.core.R.string.myresults_kpi_data_for_period_from_s_to_s_text,
                            timeHandler!!.getDayAndMonth(actualData.startUpdate),
                            timeHandler!!.getDateWithYear(itemView.context, actualData.lastUpdate)))
        }
    }
}
