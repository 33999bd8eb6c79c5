/*
 * Shows the reports list with an adapter that reports clicks to the presenter and with line
 * decorations. It also supplies the title and layouts, plus helpers the presenter calls to set
 * items, select, scroll and report network errors.
 */
package com.elberex.myteam.screens.reports_list

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView

class MyTeamReportListView : AndroidListView<MyTeamReportListPresenter, MyTeamReportListComponentAdapter>() {

    override fun createAdapter(): MyTeamReportListComponentAdapter {
        return MyTeamReportListComponentAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The predicate is true only for positions whose adapter view type is 1, so just those
        // rows get the stub line.
        recyclerView.addItemDecoration(
            StubLineDecorator(context) { _, position ->
                adapter.getItemViewType(position) == 1
            }
        )
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_search_stub_text
    }

    override fun getTitle(): String {
        return context.string(R.string.myteam_reports_title_text)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_list_padding
    }

    fun setSelected(item: ComponentData?) {
        adapter.setSelected(item)
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun showNetworkError() {
        // Stops any pull-to-refresh spinner before the long notification is shown on the root
        // view.
        refreshLayout?.isRefreshing = false
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }
}
