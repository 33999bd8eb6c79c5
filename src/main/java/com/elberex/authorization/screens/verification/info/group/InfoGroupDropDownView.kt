/*
 * Renders the pick list under its own toolbar with a debounced search field. bindView inflates the
 * toolbar menu and wires the search view to presenter.onSearchChange. It then has the presenter
 * collapse the search and show the search button. Taps on the navigation icon go back, and on
 * tablets so do taps on the root view.
 */
package com.elberex.authorization.screens.verification.info.group

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class InfoGroupDropDownView @Inject constructor(
    @IsTablet val isTablet: Boolean
) : SelectListView<InfoGroupDropDownPresenter>(), CoroutineScope {
    /**
     * Transparent only on tablets, where a tap on the root view also closes the screen.
     */
    override fun isTransparent() = isTablet

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val toolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
    }

    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null

    override fun getMenuResourceId() = R.menu.menu_groups

    /**
     * Left empty because the title and menu live on the layout's own toolbar.
     */
    override fun setActionBar(actionBar: ActionBar?) {
    }

    override fun isSwipeEnabled() = true

    override fun getLayoutId() = R.layout.screen_drop_down_frame

    override fun setTitle(title: String) {
        toolbar.setTitle(title)
    }

    private fun prepareSearchView(menu: Menu) {
        val searchItem = menu.findItem(R.id.groups_search)
        // If the action view is not a CustomSearchView, setup stops here. The fields stay null and
        // onMenuPrepared is never called, so collapseSearch and showSearchButton then do nothing.
        val searchView = searchItem.actionView as? CustomSearchView ?: return
        searchView.run {
            // Lets the expanded search field take the full toolbar width.
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchChange(text)
                }
            })
        }
        this.searchView = searchView
        this.searchItem = searchItem
        presenter.onMenuPrepared()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, _ -> false })
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The menu must be inflated before prepareSearchView looks up the search item.
        toolbar.inflateMenu(menuResourceId)
        prepareSearchView(toolbar.menu)
        toolbar.setOnMenuItemClickListener {
            onMenuItemSelected(it)
        }
        if (isTablet) {
            view.setOnClickListener {
                presenter.back()
            }
        }
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

}
