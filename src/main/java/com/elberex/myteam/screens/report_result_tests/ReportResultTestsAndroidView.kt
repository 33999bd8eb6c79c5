/*
 * Shows the test-results report as a pager. Its title comes from a string resource, and its sync
 * menu item asks the presenter to rebuild the pages.
 */
package com.elberex.myteam.screens.report_result_tests

import android.view.MenuItem

import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.myteam.R

class ReportResultTestsAndroidView : InfinityPagerView<ReportResultTetsPresenter>() {

    override fun getTitle(): String = context.getString(R.string.myteam_reports_test_results_title_text)

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Only the sync item triggers a reload; the superclass still receives every selection, and
        // its result is returned.
        if (menuItem?.itemId == R.id.sync)
            presenter.getResultTests()
        return super.onMenuItemSelected(menuItem)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

}
