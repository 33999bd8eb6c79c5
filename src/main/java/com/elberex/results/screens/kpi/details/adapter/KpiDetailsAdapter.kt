/*
 * Holds the KPI detail rows in one list and maps each row's type to a view holder. Header and
 * action types get their own holders, and any other type gets the date holder. Both header and
 * date rows count as headers for the sticky header decoration, which finds the row to pin by
 * walking back from a position.
 */
package com.elberex.results.screens.kpi.details.adapter

import android.view.ViewGroup
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.KpiDetailsPresenter
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsActionHolder
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsDateHolder
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsHeader
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class KpiDetailsAdapter @Inject constructor(
    presenter: KpiDetailsPresenter
) : ListAdapter<KpiDetailsPresenter, KpiDetailsItem, ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>>(presenter)
        , StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * Backs every position. Both setData and addData redraw the whole list after changing it.
     */
    private val data = mutableListOf<KpiDetailsItem>()

    override fun onClickHeader(childAdapterPosition: Int) {}
    /**
     * Walks back from itemPosition to the nearest non-action row. For example, with types header,
     * date, action, action at positions 0 to 3, position 3 gives 1. Returns -1 for a negative
     * position or when no header lies at or above it.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var headerPosition = 0
        if (itemPosition >= 0) {
            var i = itemPosition
            while (true) {
                if (isHeader(i)) {
                    headerPosition = i
                    break
                }
                if (i == 0) {
                    headerPosition = -1
                    break
                }
                i--
            }
        } else {
            headerPosition = -1
        }
        return headerPosition
    }

    /**
     * Any type other than action counts, so date rows act as headers as well as header rows.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) != KpiDetailsItem.action
    }

    fun setData(list: List<KpiDetailsItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(data: List<KpiDetailsItem>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // After each bind, the presenter gets the bound position and the current row count.
        presenter.onBind(position, itemCount)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: KpiDetailsPresenter
    ): ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter> =
        when (type) {
            KpiDetailsItem.header -> KpiDetailsHeader(inflateView(parent, R.layout.item_kpi_details_header_holder), presenter)
            KpiDetailsItem.action -> KpiDetailsActionHolder(
                inflateView(parent, R.layout.item_kpi_details_action_holder),
                presenter
            )
            else -> KpiDetailsDateHolder(inflateView(parent, R.layout.item_kpi_details_date_holder), presenter)
        }

    override fun getItem(position: Int) = if (data.isNotEmpty()) data[position] else data[position]

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }
}
