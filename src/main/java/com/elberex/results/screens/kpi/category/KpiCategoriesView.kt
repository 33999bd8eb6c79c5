/*
 * Renders the KPI categories list for the presenter and passes user actions back to it. The
 * presenter pushes items through setData into the adapter, and the sync menu item calls
 * presenter.onRefresh while swipe is enabled. A footer below the list shows either the relative
 * time of the last update or a no-updates message, and the presenter hides it on tablets. Errors
 * appear as a long notification on the root view.
 */
package com.elberex.results.screens.kpi.category

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.results.R
import javax.inject.Inject

class KpiCategoriesView  @Inject constructor(
        private val timeHandler: ElberexTimeHandler) : ElberexListView<KpiCategoriesPresenter, KpiCategoriesAdapter>() {

    /**
     * Fetched from the app assembly on first use rather than injected.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_kpi_categories
    }

    override fun getTitle(): String? {
        return moduleDescriptionProvider.getModuleDescription("kpi")?.title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Divider under items of view type 0, except the last item
        getRoot().findViewById<RecyclerView>(R.id.list)
                .addItemDecoration(StubLineDecorator(context) { _, i ->
                    adapter.getItemViewType(i) == 0 && i != adapter.itemCount - 1
                })
    }

    override fun createAdapter(): KpiCategoriesAdapter {
        return KpiCategoriesAdapter(presenter)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.sync) {
            presenter.onRefresh()
        }
        // The base handling still runs after a sync, and its result decides whether the item
        // counts as handled.
        return super.onMenuItemSelected(menuItem)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    fun setData(kpiCategories: List<KpiCategoryItem>) {
        adapter.data = kpiCategories
    }

    /**
     * Zero means there is no known update time and shows a fixed message; any other value is
     * formatted as a relative date without the day, lowercased, and put into the updated-at text.
     */
    fun showUpdateTime(mills: Long) {
        getRoot().findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.VISIBLE
        if (mills == 0L) {
            getRoot().findViewById<TextView>(R.id.kpi_kategories_footer).setText(R.string.myresults_kpi_no_updates_text)
        } else {
            getRoot().findViewById<TextView>(R.id.kpi_kategories_footer).text = String.format(context.getString(R.string.myresults_kpi_updated_s_at_s_text, (timeHandler.getRelativeDateWithoutDay(context, mills).toLowerCase())))
        }
    }

    fun hideUpdateTime() {
        getRoot().findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.GONE
    }

    fun showConnectionError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Redraws the adapter row for this id; the presenter calls it for both the old and the new
     * selection.
     */
    fun updateSelected(selectedId: Int?) {
        adapter.updateItemById(selectedId)
    }
}
