/*
 * Shows a KPI's point history as a swipe-enabled list whose rows come from KpiDetailsAdapter,
 * filled through setData and addData. bindView adds two decorations, and both ask the adapter
 * which rows are headers. Callers can also open a message dialog or show a connection error notice
 * on the screen's root view.
 */
package com.elberex.results.screens.kpi.details

import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsAdapter
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class KpiDetailsView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : ElberexListView<KpiDetailsPresenter, KpiDetailsAdapter>() {
    override fun getLayoutId(): Int = R.layout.screen_kpi_transactions
    override fun isSwipeEnabled(): Boolean = true
    override fun getEmptyViewLayoutId(): Int = R.layout.layout_kpi_transactions_placeholder
    override fun createAdapter(): KpiDetailsAdapter = KpiDetailsAdapter(presenter)

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The sync item refreshes through the presenter only on phones. On tablets nothing happens
        // here, and in both cases the item is still passed to the base class.
        if (menuItem.itemId == R.id.sync && !isTablet) {
            presenter.onRefresh()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Opens a titled message dialog whose only button, the close button, dismisses it.
     */
    fun showKpiDetailAlert(title: String, message: String) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.common_close_button) { di: DialogInterface, _ ->
                di.dismiss()
            }.show()
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // Draws a stub line at each header or date row. The itemCount check stops isHeader, which
        // reads the adapter's list by index, from running on an empty list.
        recyclerView.addItemDecoration(
            StubLineDecorator(context) { _: RecyclerView, itemPosition: Int ->
                adapter.itemCount > 0 && adapter.isHeader(itemPosition)
            }
        )

        // Keeps the nearest header or date row pinned at the top. The cast holds because
        // KpiDetailsAdapter implements StickyHeaderInterface.
        recyclerView.addItemDecoration(
            StickHeaderItemDecoration(
                recyclerView,
                adapter as StickHeaderItemDecoration.StickyHeaderInterface
            )
        )
    }

    override fun onEmpty() {
        super.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
    }

    override fun getTitle() = presenter.arguments.title

    fun setData(kpiList: List<KpiDetailsItem>) {
        adapter.setData(kpiList)
    }

    /**
     * Appends to the rows already shown, unlike setData, which replaces them.
     */
    fun addData(kpiList: List<KpiDetailsItem>) {
        adapter.addData(kpiList)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }
}
