/*
 * Hosts a selection list with a search menu item. Text typed into the search field goes to the
 * presenter, which restarts pagination here. A ScrollDownPagination built from the presenter is
 * shared between the adapter, which signals when the bottom is reached, and resetPagination, which
 * starts loading again.
 */
package com.elberex.core.screens.select_screen

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.screens.android.screen.list.AndroidListView

open class SelectListView<P : SelectListPresenter<*, *>> : AndroidListView<P, SelectListAdapter>(), SearchView.OnQueryTextListener {
    private var searchView: MenuItem? = null
    /**
     * It is lazy so that it is built from the presenter only on first use, and the adapter and
     * resetPagination share this one instance.
     */
    private val scrollDownPagination: ScrollDownPagination by lazy { ScrollDownPagination(presenter) }

    override fun createAdapter() = SelectListAdapter(scrollDownPagination, presenter)

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_search_stub_text
    }

    override fun getMenuResourceId() = R.menu.menu_search

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submit is not handled here. Searching happens on every text change.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        presenter.onSearchChange(query)
        // Returning false leaves the SearchView's default handling in place.
        return false
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        menu?.findItem(R.id.search)?.let {
            searchView = it
            (it.actionView as? CustomSearchView)?.setOnQueryTextListener(this)
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.apply { setItems(items) }
    }

    fun addItems(items: List<ComponentData>) {
        adapter.apply { addItems(items) }
    }

    fun resetPagination() {
        // The pagination is reset and then triggered straight away, so the first page is requested
        // even while the list is empty and no row can be bound.
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }


    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }


    override fun hided() {
        // The search field is collapsed before the base class hides the screen.
        searchView?.collapseActionView()
        super.hided()
    }


}
