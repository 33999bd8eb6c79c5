/*
 * Renders the answer history list through TasksAdapter, with line and sticky-header decorations
 * and pull or menu refresh. Scroll pagination sends page requests to the presenter, which pushes
 * data back through setData, addAll and hideSwipe. Empty and non-empty states are passed on to an
 * optional external listener.
 */
package com.elberex.tasks.screens.history_tasks

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.screens.history_tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class HistoryTasksView : AndroidListView<HistoryTasksPresenter, TasksAdapter>() {


    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * Created lazily on first use, so presenter must be set by then. The adapter and resetPage
     * share this single instance.
     */
    private val scrollDownListener by lazy {
        ScrollDownPagination(
                presenter as OnRequestPageListener
        )
    }

    override fun getTitle(): String =
        context.string(com.elberex.tasks.R.string.tasks_history_subsection_title_text)

    override fun bindView(view: View) {
        super.bindView(view)
        // Rows with view type 0 get the decorator's stub padding.
        list.addItemDecoration(
                StubPaddingNoImageLineDecorator(
                        context
                ) { _, position -> adapter.getItemViewType(position) == 0 }
        )
        // The adapter must implement StickyHeaderInterface, or this cast throws.
        list.addItemDecoration(
                StickHeaderItemDecoration(
                        list,
                        adapter as StickHeaderItemDecoration.StickyHeaderInterface,
                        false,
                        null
                )
        )
        enableRefresh()
    }

    override fun getLayoutId(): Int {
        return com.elberex.tasks.R.layout.screen_answers_history
    }

    override fun createAdapter(): TasksAdapter {
        return TasksAdapter(presenter as OnComponentClickListener, scrollDownListener)
    }


    override fun getMenuResourceId(): Int =
        com.elberex.tasks.R.menu.menu_tasks

    override fun getEmptyViewLayoutId(): Int {
        return com.elberex.tasks.R.layout.layout_anwers_empty_nothing_here
    }

    /**
     * The refresh menu item runs the same path as a pull refresh. Other items go to the base
     * class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == com.elberex.tasks.R.id.tasks_refresh) {
            presenter.onRefresh()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * The external listener is told after the base view switches to its empty layout.
     */
    override fun onEmpty() {
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    /**
     * Replaces all rows and stops a running refresh spinner. If the layout lacks swipe_layout,
     * only the rows change.
     */
    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        val swipe = root.findViewById<SwipyRefreshLayout>(com.elberex.tasks.R.id.swipe_layout)
        swipe?.let {
            if (it.isRefreshing) it.isRefreshing = false
        }
    }

    /**
     * Used when page 1 is unchanged, so the spinner stops without rebinding rows.
     */
    fun hideSwipe(){
        val swipe = root.findViewById<SwipyRefreshLayout>(com.elberex.tasks.R.id.swipe_layout)
        swipe?.let {
            if (it.isRefreshing) it.isRefreshing = false
        }
    }

    /**
     * Appends a later page below the rows already shown.
     */
    fun addAll(item: MutableList<ComponentData>) {
        adapter.addItems(item)
    }

    fun showNetworkError() {
        Notifier.notify(root, com.elberex.tasks.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Clears the pagination state first, then signals a scroll to the bottom so that loading
     * starts again.
     */
    fun resetPage(){
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    /**
     * Selection is tracked by the adapter, either by item or by id.
     */
    fun setSelected(item: ComponentData){
        adapter.setSelected(item)
    }

    fun setSelectedById(checkId:Int){
        adapter.setSelectedById(checkId)
    }
}
