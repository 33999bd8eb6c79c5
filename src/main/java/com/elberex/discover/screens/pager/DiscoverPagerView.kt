/*
 * Runs a tabbed discover pager with search, sorting and an empty state, passing user actions to
 * DiscoverPagerPresenter. bindView watches the pager adapter and switches between the empty layout
 * and the tabs whenever the page count changes. prepareMenu wires the search item so typed text
 * goes to the presenter, and expanding search hides the tabs and sort item while collapsing brings
 * them back. hided saves the search query and expansion into searchMenuState, and the next
 * prepareMenu restores that state once and then clears it.
 */
package com.elberex.discover.screens.pager

import android.database.DataSetObserver
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.LockableViewPager
import com.elberex.discover.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class DiscoverPagerView : InfinityPagerView<DiscoverPagerPresenter>() {

    private val tabView: View by lazy {
        root.findViewById<TabLayout>(R.id.tabs)
    }

    private val emptyView: View by lazy {
        root.findViewById<View>(R.id.empty)
    }

    /**
     * Shown while there are no pages, so a pull still reaches presenter.onRefresh just as the list
     * pages do.
     */
    private val emptyRefreshLayout: SwipyRefreshLayout by lazy {
        root.findViewById<SwipyRefreshLayout>(R.id.empty_refresh)
    }

    override fun getLayoutId(): Int = R.layout.screen_discover_pager

    /**
     * Set only by prepareMenu, so until the menu exists every call made through it here does
     * nothing.
     */
    private var searchMenuItem: MenuItem? = null

    /**
     * Non-null only from hided until the next prepareMenu uses it up.
     */
    private var searchMenuState: SearchMenuItemState? = null

    private var sortMenuItem: MenuItem? = null

    override fun getMenuResourceId(): Int = R.menu.menu_discover

    /**
     * Screens can be replaced while search is open, so tab visibility is worked out again from the
     * current search state.
     */
    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        screens.forEach {
            (it.getView() as? AndroidListView<*, *>)?.apply {
                setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener {
                    presenter.onRefresh()
                })
            }
        }

        if (searchMenuItem?.isActionViewExpanded == true) {
            hideTabs()
        } else {
            showTabs()
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        title = getModuleTitle()
        emptyRefreshLayout.setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener {
            presenter.onRefresh()
        })
        emptyRefreshLayout.setColorSchemeResources(R.color.refresh_color)
        // Runs on every adapter change, so a count of 0 always shows the empty layout and any
        // other count shows the pages.
        pagerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (pagerAdapter.count == 0) {
                    this@DiscoverPagerView.onEmpty()
                } else {
                    this@DiscoverPagerView.onNotEmpty()
                }
            }
        })
    }

    /**
     * Taken when the screen hides, because the menu and its action view may be rebuilt before the
     * screen returns.
     */
    override fun hided() {
        super.hided()
        // Remember the search query and expansion so prepareMenu can restore them
        val menuItem = searchMenuItem
        val actionView = menuItem?.actionView
        val searchView = actionView as? SearchView
        searchMenuState = SearchMenuItemState(
            query = searchView?.query?.toString().orEmpty(),
            expanded = menuItem?.isActionViewExpanded ?: false
        )
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        sortMenuItem = menu?.findItem(R.id.sort)
        val searchMenuItem = menu?.findItem(R.id.search)
        if (searchMenuItem != null) {
            // A hard cast that throws if the search item's action view is not a CustomSearchView.
            val searchView = searchMenuItem.actionView as CustomSearchView
            // Removes the width cap so the expanded search can fill the toolbar.
            searchView.maxWidth = Int.MAX_VALUE

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submitting is swallowed, so searching is driven only by text changes.
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    presenter.onSearchQueryChanged(newText)
                    return true
                }
            })

            this.searchMenuItem = searchMenuItem
            searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    this@DiscoverPagerView.hideTabs()
                    sortMenuItem?.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    this@DiscoverPagerView.showTabs()
                    sortMenuItem?.isVisible = true
                    return true
                }
            })
            // Expanding first fires onMenuItemActionExpand, which hides the tabs and sort item.
            // The query is then set with submit false, and the state is cleared so later menu
            // preparations do not apply it again.
            searchMenuState?.let {
                if (it.expanded) {
                    searchMenuItem.expandActionView()
                }
                (searchMenuItem.actionView as SearchView).setQuery(
                    it.query,
                    false
                )
                searchMenuState = null
            }
        }
    }

    /**
     * The presenter is notified first, and the base handler always runs afterwards and supplies
     * the result.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.sort) {
            presenter.onSortClick()
        } else if (menuItem?.itemId == R.id.search) {
            presenter.onSearchClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * The order sets the indexes used by showSortDialog, so index 2 is the rating choice.
     */
    private val sortTypes: Array<String> by lazy {
        arrayOf(
            context.string(R.string.discover_filter_default_radiobutton_text),
            context.string(R.string.discover_filter_date_radiobutton_text),
            context.string(R.string.discover_filter_rating_radiobutton_text),
            context.string(R.string.discover_filter_popular_radiobutton_text)
        )
    }

    /**
     * value is the choice checked when the dialog opens. A null item listener only moves the
     * check, and OK reports the checked index, for example 1 for the date choice. Cancel calls
     * nothing.
     */
    fun showSortDialog(value: Int, onApplyClick: (Int) -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setSingleChoiceItems(sortTypes, value, null)
            .setTitle(R.string.common_filter_sort_text)
            .setNegativeButton(android.R.string.cancel) { di, _ ->
                di.cancel()
            }
            .setPositiveButton(android.R.string.ok) { di, _ ->
                val alertDialog = di as AlertDialog
                val listView = alertDialog.listView
                onApplyClick(listView.checkedItemPosition)
                di.dismiss()
            }
            .show()
    }

    override fun updateToolbar() {
    }

    /**
     * Gives the presenter the adapter's currentItem together with the newly selected position.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        (presenter as DiscoverPagerPresenter).onPageChanged(
            pagerAdapter.currentItem,
            position
        )
    }

    /**
     * Swiping is turned back on only when the pager is a LockableViewPager, and the tabs appear
     * only when at least one page exists.
     */
    fun showTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(true)
        if (pagerAdapter.count > 0) {
            tabView.visibility = View.VISIBLE
        } else {
            tabView.visibility = View.GONE
        }
    }

    /**
     * Locks swiping so the page cannot change while search covers the tabs.
     */
    fun hideTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(false)
        tabView.visibility = View.GONE
    }

    /**
     * Also clears the saved expansion, so a pending restore keeps the query but leaves search
     * collapsed.
     */
    fun closeSearch() {
        searchMenuItem?.collapseActionView()
        searchMenuState?.expanded = false
    }

    class SearchMenuItemState(
        val query: String,
        var expanded: Boolean
    )

    /**
     * Both menu items are hidden because there is nothing to search or sort. This also stops any
     * refresh spinner started on the empty layout.
     */
    fun onEmpty() {
        sortMenuItem?.isVisible = false
        searchMenuItem?.isVisible = false
        emptyView.visibility = View.VISIBLE
        tabView.visibility = View.GONE
        emptyRefreshLayout.isRefreshing = false
    }

    fun onNotEmpty() {
        // Sort stays hidden while search is expanded, matching the expand listener.
        sortMenuItem?.isVisible = searchMenuItem?.isActionViewExpanded != true
        searchMenuItem?.isVisible = true
        emptyView.visibility = View.GONE
        tabView.visibility = View.VISIBLE
        emptyRefreshLayout.isRefreshing = false
    }

    /**
     * The long notice is attached to the screen's root view.
     */
    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
