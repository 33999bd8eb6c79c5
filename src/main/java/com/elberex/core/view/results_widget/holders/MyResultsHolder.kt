/*
 * Widget group for results: createAdapter supplies the MyResultsAdapter, setItems hands the result
 * list to it, and a click on the whole widget reports "results" with both extra arguments null.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.adapter.MyResultsAdapter

open class MyResultsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>)
    : WidgetGroupHolder<MyResultsAdapter, WidgetList<ResultData>>(view, presenter) {


    /**
     * Assigning items goes through the adapter's setter, which triggers a full list refresh.
     */
    override fun setItems(items: WidgetList<ResultData>) {
        adapter.items = items
    }

    override fun createAdapter(): MyResultsAdapter {
        return MyResultsAdapter(presenter)
    }

    override fun onWidgetClick() {
        presenter.onWidgetClick("results", null, null)
    }

}
