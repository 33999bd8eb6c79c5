/*
 * Shows a report as a list backed by ReportsAdapter, with the presenter acting as both the expand
 * listener and the component click listener. The presenter picks the toolbar title through the
 * title setters, feeds in grouped data, and drives expansion and selection through thin wrappers
 * over the adapter. getReportsViewData and setState capture and restore the expanded groups, the
 * selection and the scroll position.
 */
package com.elberex.myteam.screens.reports

import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubLineDecorator

class ReportsAndroidView : ElberexListView<ReportsPresenter, ReportsAdapter>() {

    /**
     * Starts empty; getTitle returns whatever the last title setter or setCustomTitle stored.
     */
    private var titleString = ""

    override fun createAdapter(): ReportsAdapter {
        // Both casts require the presenter to implement OnExpandClick and ComponentClickListener;
        // otherwise creating the adapter throws ClassCastException.
        return ReportsAdapter(presenter as OnExpandClick, presenter as ComponentClickListener)
    }

    override fun bindView(view: View) {
        super.bindView(view)

        list.addItemDecoration(StubLineDecorator(context))
        // With no item animator, RecyclerView plays no default animations when rows are changed
        // for selection or expansion.
        list.itemAnimator = null
        val list = this.list
        // The sticky-header decoration gets this view's adapter, which answers its header-position
        // queries.
        list.addItemDecoration(StickHeaderItemDecoration(this.list, getAdapter(),
                false, ContextCompat.getDrawable(context, R.drawable.decorator_list_divider)))

    }

    override fun getTitle(): String = titleString

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if(menuItem.itemId == com.elberex.myteam.R.id.sync) {
            // Sync is consumed here after asking the presenter to refresh; other items go to the
            // superclass.
            presenter.onRefresh()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun getMenuResourceId(): Int = com.elberex.myteam.R.menu.menu_sync

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int) {
        adapter.expandGroup(adapterPosition)
    }

    fun setExpanded(list: List<ComponentData>) {
        // Replaces the adapter's expanded list outright rather than merging it.
        adapter.expandedItems = list
    }

    override fun isSwipeEnabled() = true

    fun setData(materials: Map<ComponentData, List<ComponentData>>) {
        adapter.let { it.setData(materials) }
    }

    fun setUsersActivityTitle() {
        // Each title setter only stores a string for getTitle; none of them redraws the toolbar.
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_user_activity_title_text)
    }

    fun setMaterialsPassingAllTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_progress_all_materials_text)
    }

    fun setMaterialPassingCourseTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_progress_courses_text)
    }

    fun setMaterialPassingTestsTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_progress_tests_text)
    }

    fun setMaterialPassingSurveysTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_progress_surveys_text)
    }

    fun setProgressLearnTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_progress_title_text)
    }

    fun setMaterialPassingLearningProgramTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.common_learning_journeys_text)
    }

    fun setTestsAveragePassingTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_average_score_text)
    }

    fun setTeamResultsTitle() {
        titleString = context.getString(com.elberex.myteam.R.string.myteam_reports_team_result_text)
    }

    fun setCustomTitle(title: String) {
        titleString = title
    }

    fun collapseAll() {
        // Clears the expanded list in place; no notify call is made here.
        adapter.let { it.expandedItems.clear() }
    }

    fun showNetworkError() {
        // Stops the refresh indicator first so that a failed load does not leave it spinning.
        refreshLayout?.setRefreshing(false)
        Notifier.notify(root, com.elberex.myteam.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    public override fun getAdapter(): ReportsAdapter {
        return super.getAdapter()
    }

    public override fun getRecyclerView(): RecyclerView {
        return super.getRecyclerView()
    }

    fun setSelected(component: ComponentData?) {
        adapter.setSelected(component)
    }
    /**
     * The !! requires a layout manager to be set; the snapshot bundles the expanded items, the
     * selection and the layout manager's scroll state.
     */
    fun getReportsViewData(): ReportsScreenState {
        return ReportsScreenState(
                adapter.expandedItems,
                adapter.getSelectedItem(),
                recyclerView.layoutManager!!.onSaveInstanceState())

    }

    fun dropSelectedItem() {
        getAdapter().setSelected(null)
    }

    /**
     * Restores in order: expanded groups, then the selection, then scroll, and scroll is skipped
     * if no layout manager is set.
     */
    fun setState(state: ReportsScreenState) {
        adapter.expandedItems = state.expanded
        setSelected(state.selected)
        val scrollState = state.state
        recyclerView.layoutManager?.let {it.onRestoreInstanceState(scrollState) }


    }
}
