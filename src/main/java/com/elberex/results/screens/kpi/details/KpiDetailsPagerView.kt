/*
 * Drives a KPI screen built from tabs, a pager, a footer and an empty view, with an injected time
 * handler for dates. Page changes and the sync menu item are passed to the presenter. The
 * presenter calls back into the public show and hide methods to swap between the pager and the
 * empty view and to fill the footer with the last update time.
 */
package com.elberex.results.screens.kpi.details

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import javax.inject.Inject

class KpiDetailsPagerView @Inject constructor(
    private val timeHandler: ElberexTimeHandler,
) : InfinityPagerView<KpiDetailsPagerPresenter>() {
    /**
     * Looked up from the application's assembly only on first access, which happens when the title
     * is first requested.
     */
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getLayoutId(): Int = R.layout.screen_kpi_pager

    override fun getTitle(): String? = moduleDescriptionProvider.getModuleDescription("kpi")?.title

    override fun updateToolbar() {
        // no-op
    }

    /**
     * Super runs first so the base pager finishes handling the selection before the presenter
     * reacts to the tab change.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        presenter.changedKpiTab()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    /**
     * The sync item reloads the KPI list, yet every item, sync included, still falls through to
     * super.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.sync) {
            presenter.getKpiList()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideEmptyView() {
        root.findViewById<ViewPager>(R.id.pager).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.VISIBLE
        root.findViewById<View>(R.id.pager_empty_view).visibility = View.GONE
        root.findViewById<TabLayout>(R.id.tabs).visibility = View.VISIBLE
    }

    /**
     * Mirror of hideEmptyView; the two must keep all four views in step.
     */
    fun showEmptyView() {
        root.findViewById<ViewPager>(R.id.pager).visibility = View.GONE
        root.findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.GONE
        root.findViewById<View>(R.id.pager_empty_view).visibility = View.VISIBLE
        root.findViewById<TabLayout>(R.id.tabs).visibility = View.GONE
    }

    /**
     * Zero shows the no-updates text. Any other value becomes a relative date, lowercased in the
     * default locale, inside the updated-at string. The footer is shown in both cases, even after
     * showEmptyView hid it.
     */
    fun showUpdateTime(mills: Long) {
        root.findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.VISIBLE
        if (mills == 0L) {
            root.findViewById<TextView>(R.id.kpi_kategories_footer)
                .setText(R.string.myresults_kpi_no_updates_text)
        } else {
            root.findViewById<TextView>(R.id.kpi_kategories_footer).text = String.format(context.getString(
                R.string.myresults_kpi_updated_s_at_s_text,
                timeHandler.getRelativeDateWithoutDay(context, mills).lowercase(Locale.getDefault())))
        }
    }

    fun hideUpdateTime() {
        root.findViewById<TextView>(R.id.kpi_kategories_footer).visibility = View.GONE
    }
}
