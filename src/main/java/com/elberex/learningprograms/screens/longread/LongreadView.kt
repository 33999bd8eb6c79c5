/*
 * Shows a longread as a horizontal list of pages that snaps to one page at a time, under a
 * toolbar. Other code drives it through setData, refreshItem, scrollToPosition and the show/hide
 * calls for the pages-menu icon. In return, toolbar navigation calls presenter.back(), and a
 * pages-menu click sends the current page's item to the presenter. When scrolling comes to rest,
 * the view tells the last fully visible PageHolder that it is visible.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.widgets.LimitedRecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView

class LongreadView :
        AndroidListView<LongreadPresenter, LongreadPageAdapter>() {
    /**
     * Lazy, so the lookup in root runs only when the toolbar is first used.
     */
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }
    private val pagesMenuIcon: View by lazy {
        root.findViewById<View>(R.id.pages)
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        (list as LimitedRecyclerView).run {
            setScrollEnabled(false)
            isNestedScrollingEnabled = true
        }
        toolbar.inflateMenu(menuResourceId)
        toolbar.setNavigationIcon(com.elberex.authorization.R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Read once at bind time. If the manager is not a LinearLayoutManager, this is null, and
        // both the menu click and the idle-scroll handler then do nothing.
        val linearLayoutManager = (list.layoutManager as? LinearLayoutManager)
        pagesMenuIcon.setOnClickListener {
            linearLayoutManager?.run {
                // With the snap helper, one page fills the list, so the completely visible
                // position is the page being shown.
                val firstVisibleItemPosition = findFirstCompletelyVisibleItemPosition()
                presenter.onPagesMenuClick(adapter.getItem(firstVisibleItemPosition))
            }
        }
        // The icon starts INVISIBLE, keeping its layout space, until showPagesMenu is called.
        hidePagesMenu()

        // Aligns each drag or fling to a single page, so the horizontal list behaves like a pager.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once motion has fully stopped, so the snapped page is settled before
                // its holder is told.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    linearLayoutManager?.run {
                        val lastVisibleItemPosition = findLastCompletelyVisibleItemPosition()
                        // A position with no bound holder, or a holder of another type, gives null
                        // and is skipped.
                        val holder = list.findViewHolderForAdapterPosition(lastVisibleItemPosition) as? PageHolder
                        holder?.onHolderVisible()
                    }
                }
            }
        })
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_longread
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_longread
    }

    override fun createAdapter(): LongreadPageAdapter {
        // The presenter is cast so that the adapter can send component clicks to it. A presenter
        // that does not implement OnComponentClickListener throws ClassCastException here.
        return LongreadPageAdapter(presenter as OnComponentClickListener)
    }

    fun showPagesMenu() {
        pagesMenuIcon.visibility =  View.VISIBLE
    }

    fun hidePagesMenu() {
        pagesMenuIcon.visibility =  View.INVISIBLE
    }

    fun scrollToPosition(adapterPosition: Int) {
        // Animates to the page, and the snap helper aligns it when the motion ends.
        recyclerView.smoothScrollToPosition(adapterPosition)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }
}
