/*
 * Shows a paged, refreshable list of task components and sends user actions to the presenter. The
 * presenter replaces the items through setData or appends a page through addAll. When the adapter
 * binds the last row it calls the shared ScrollDownPagination, which asks the presenter, cast to
 * OnRequestPageListener, for the next page. setData and hideSwipe stop the swipe spinner, and
 * changes between empty and non-empty are passed to an optional OnEmptyStateListener.
 */
package com.elberex.tasks.screens.tasks

import android.view.MenuItem
import android.view.View
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class TasksView : AndroidListView<TasksPresenter, TasksAdapter>() {

    /**
     * Lazy, so the presenter is read only when createAdapter or resetPage first uses it. The cast
     * throws if the presenter is not an OnRequestPageListener. The adapter gets this same
     * instance, so resetPage also affects the adapter's end-of-list trigger.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter as OnRequestPageListener) }

    override fun getTitle(): String = context.getString(R.string.tasks_available_subsection_title_text)

    override fun bindView(view: View) {
        super.bindView(view)
        list.addItemDecoration(
            StubPaddingNoImageLineDecorator(context)
        )

        // Called after the base binding and decorator setup, so refresh is turned on for a view
        // that is already bound.
        enableRefresh()
    }

    override fun createAdapter(): TasksAdapter {
        return TasksAdapter(
            clickListener = presenter,
            downScrollListener = scrollDownListener,
        )
    }

    override fun getLayoutId(): Int = R.layout.screen_tasks

    override fun getMenuResourceId(): Int = R.menu.menu_tasks

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_tasks_empty_nothing_here

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The refresh item is consumed by returning true. Every other item goes to the base class.
        if (menuItem.itemId == R.id.tasks_refresh) {
            presenter.onRefresh()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // The view is looked up on each call. A layout without swipe_layout gives null and is
        // skipped. A spinner that is not running is left as it is.
        val swipe = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        if (swipe != null && swipe.isRefreshing)
            swipe.isRefreshing = false
    }

    fun hideSwipe() {
        val swipe = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        if (swipe != null && swipe.isRefreshing)
            swipe.isRefreshing = false
    }

    /**
     * Appends a page to the current items, while setData replaces them.
     */
    fun addAll(item: List<ComponentData>) = adapter.addItems(item)

    override fun onEmpty() {
        super.onEmpty()
        // Listener calls follow the base handling. A null listener is skipped.
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Resets the shared pagination and then fires it once, as if the end of the list had been
     * reached. This starts a page request again.
     */
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    private var emptyStateListener: OnEmptyStateListener? = null

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    /**
     * Goes by IdComponent id. If no item matches, the selection stays the same.
     */
    fun setSelectedById(id: Int) {
        adapter.setSelectedById(id)
    }
}
