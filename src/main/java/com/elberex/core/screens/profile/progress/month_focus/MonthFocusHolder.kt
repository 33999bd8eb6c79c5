/*
 * Shows the month-focus widget group. The holder builds a MonthFocusAdapter around the shared
 * presenter and clears the title's compound drawables once when it is created. It passes each
 * WidgetListComponentData straight to the adapter, whose setter redraws the list. A click on the
 * widget as a whole does nothing.
 */
package com.elberex.core.screens.profile.progress.month_focus

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusAdapter
import com.elberex.core.view.results_widget.WidgetListComponentData

class MonthFocusHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<MonthFocusAdapter, WidgetListComponentData>(
    view, presenter
) {

    init {
        // Removes all four compound drawables, so the title shows text only.
        itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null,
            null, null)
    }

    override fun createAdapter(): MonthFocusAdapter {
        return MonthFocusAdapter(presenter)
    }

    override fun onWidgetClick() {

    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.items = items
    }
}
