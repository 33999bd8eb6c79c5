/*
 * Binds one KPI category row. refreshState puts the title, total amount and selection state on the
 * view, then calls setDescription for the optional last-result line. A click sends the bound
 * item's id to the presenter, which also decides the selection state. The time handler is fetched
 * once per holder from the application's assembly and is only dereferenced when a dated
 * description is shown.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.trimTrailingZero
import com.elberex.results.R
import com.elberex.results.screens.kpi.category.KpiCategoriesPresenter
import com.elberex.results.screens.kpi.category.KpiCategoryItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Элемент категории достижения.
 */
class KpiCategoryHolder(view: View, presenter: KpiCategoriesPresenter) : ScreenViewHolder<KpiCategoryItem, KpiCategoriesPresenter>(view, presenter) {

    val timeHandler: ElberexTimeHandler?

    init {
        // actualData is read when the click happens, so the id is the one of the item bound at
        // that moment.
        itemView.setOnClickListener { _ -> presenter.onKpiCategoryClick(actualData.id) }

        val application = (BaseApp.getApplication() as BaseApp)
        timeHandler = application.assembly.getInstance(ElberexTimeHandler::class.java)
    }

    fun setDescription(data: KpiCategoryItem) {
        val builder: StringBuilder = StringBuilder()
        // Null settings count as false here, so the description line is hidden.
        if (data.kpiSettings?.showKpiDates ?: false) {
            itemView.findViewById<TextView>(R.id.category_description).visibility =
                    View.VISIBLE
            // A lastUpdate of 0 means there is no result yet, so placeholder text replaces the
            // amount and date.
            if (data.lastUpdate == 0L) {
                itemView.findViewById<TextView>(R.id.category_description).text =
                        builder.append(string(com.elberex.core.R.string.myresults_kpi_nothing_yet_text))
                                .toString()
            } else {
                // A one-character unit is appended directly and a longer one after a space, so "%"
                // yields amount + "%, " while "pts" yields amount + " pts, ". The relative date
                // then follows the comma.
                if (actualData.lastAmountUnit.length == 1) {
                    builder.append(data.lastAmount.getFormattedString().trimTrailingZero() + actualData.lastAmountUnit + ", ")
                } else {
                    builder.append(data.lastAmount.getFormattedString().trimTrailingZero() + " " + actualData.lastAmountUnit + ", ")
                }
                builder.append(
                        timeHandler!!.getRelativeDateWithTime(itemView.context, data.lastUpdate))
                itemView.findViewById<TextView>(R.id.category_description).text =
                        builder.toString()
            }
        } else {
            itemView.findViewById<TextView>(R.id.category_description).visibility = View.GONE
        }
    }

    override fun refreshState(actualData: KpiCategoryItem) {
        itemView.isSelected = presenter.isSelected(actualData.id)

        itemView.findViewById<TextView>(R.id.category_title).text = actualData.title

        // The same unit rule applies as in the description: a one-character unit joins the amount
        // text and the separate unit view is hidden, otherwise the unit gets its own view.
        if (actualData.totalAmountUnit.length == 1) {
            itemView.findViewById<TextView>(R.id.category_amount_unit).visibility =
                    View.GONE
            itemView.findViewById<TextView>(R.id.category_amount).text =
                    String.format("%s%s",
                            actualData.totalAmount.getFormattedString().trimTrailingZero(),
                            actualData.totalAmountUnit)
        } else {
            itemView.findViewById<TextView>(R.id.category_amount_unit).visibility =
                    View.VISIBLE
            itemView.findViewById<TextView>(R.id.category_amount).text =
                    actualData.totalAmount.getFormattedString().trimTrailingZero()
            itemView.findViewById<TextView>(R.id.category_amount_unit).text =
                    actualData.totalAmountUnit
        }
        setDescription(actualData)
    }
}
