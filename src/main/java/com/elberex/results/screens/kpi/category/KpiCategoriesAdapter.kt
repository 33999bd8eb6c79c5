/*
 * Adapter for a list of KPI categories that mixes category rows and title rows. Replacing data
 * redraws the whole list, while updateItemById redraws single rows. getItemViewType reads each
 * item's type, and onCreateViewHolder turns that type into a holder with its matching layout.
 */
package com.elberex.results.screens.kpi.category

import android.view.ViewGroup

import com.elberex.results.R
import com.elberex.results.screens.kpi.category.holders.KpiCategoryHolder
import com.elberex.results.screens.kpi.category.holders.KpiCategoryTitleHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiCategoriesAdapter(presenter: KpiCategoriesPresenter) :
        ListAdapter<KpiCategoriesPresenter, KpiCategoryItem, ScreenViewHolder<KpiCategoryItem, KpiCategoriesPresenter>>(presenter) {

    var data = emptyList<KpiCategoryItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun updateItemById(id: Int?) {
        if (id == null) {
            notifyItemChanged(0)
        }
        // indexOfLast picks the last row with that id, so ids 4, 7, 7 with id 7 give 2. No match
        // gives -1, which is skipped. A null id refreshes row 0 and then also matches a row whose
        // id is null.
        val position = data.indexOfLast { it.id == id }
        if (position >= 0 && itemCount >= position) {
            notifyItemChanged(position)
        }

    }

    override fun getItemCount(): Int = data.size

    override fun getItem(position: Int): KpiCategoryItem = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: KpiCategoriesPresenter): ScreenViewHolder<KpiCategoryItem, KpiCategoriesPresenter> {
        // View type 1 is a category item, any other type is a title
        return when (viewType) {
            KpiCategoryItem.element -> {
                val view = inflateView(parent, R.layout.item_kpi_category_holder)
                KpiCategoryHolder(view, presenter)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_kpi_category_title_layout)
                KpiCategoryTitleHolder(view, presenter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }
}
