/*
 * Pager screen for learning-progress reports that loads the report list when bound. It reloads the
 * list on the sync menu item or on a swipe refresh in any child list screen. All three triggers
 * call presenter.getReportList.
 */
package com.elberex.myteam.screens.report_progress_learning

import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InfinityPagerView
import com.elberex.myteam.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

class ReportProgressLearningAndroidView : InfinityPagerView<ReportProgressLearningPresenter>() {

    override fun getLayoutId() = R.layout.screen_report_pager

    /**
     * Empty override, so this screen makes no toolbar changes of its own.
     */
    override fun updateToolbar() {}

    override fun bindView(view: View) {
        super.bindView(view)
        presenter.getReportList()
    }

    override fun getTitle() = context.getString(R.string.myteam_reports_progress_title_text)

    override fun getMenuResourceId() = R.menu.menu_sync

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.sync) {
            presenter.getReportList()
        }
        // The sync item is not consumed here; after the reload the base handler still receives it.
        return super.onMenuItemSelected(menuItem)
    }

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        // Set listener in each childs screen
        screens.forEach { screen ->
            val androidView = screen.getView() as? AndroidListView<*, *>
            // Screens whose view is not an AndroidListView, or whose layout lacks swipe_layout,
            // are skipped; the swipe direction is ignored.
            androidView?.apply {
                root.findViewById<SwipyRefreshLayout?>(com.elberex.core.R.id.swipe_layout)?.let { swipe ->
                    swipe.setOnRefreshListener { direction: SwipyRefreshLayoutDirection? ->
                        this@ReportProgressLearningAndroidView.presenter.getReportList()
                    }
                }
            }
        }
    }
}
