/*
 * Shows a searchable selection list for a verification form dropdown, using its own toolbar
 * instead of the activity action bar. bindView inflates the menu into that toolbar, wires up the
 * search view and the close icon, and on tablets makes a click on the root close the screen.
 * Search text goes to the presenter through onSearchChange. The presenter is told through
 * onMenuPrepared once the search item is stored, and only after that can collapseSearch and
 * showSearchButton act on it.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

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
import javax.inject.Inject

class FormDropDownView @Inject constructor(
	@IsTablet val isTablet: Boolean
) : SelectListView<FormDropDownPresenter>() {
    override fun getMenuResourceId() = R.menu.menu_groups
    /**
     * Both stay null until prepareSearchView finds a CustomSearchView, so collapseSearch and
     * showSearchButton do nothing before that.
     */
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(com.elberex.core.R.id.toolbar)
    }


    private fun prepareSearchView(menu: Menu) {
        val menuItem = menu.findItem(R.id.groups_search)
        val searchView = menuItem.actionView
        if (searchView is CustomSearchView) {
            // Removes the width cap so the expanded search field can fill the whole toolbar.
            searchView.maxWidth = Int.MAX_VALUE
            searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(newText: String) {
                    presenter.onSearchChange(newText)
                }
            })
            this@FormDropDownView.searchView = searchView
            this@FormDropDownView.searchItem = menuItem
            presenter.onMenuPrepared()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_frame
    override fun isTransparent(): Boolean = isTablet
    override fun setTitle(title: String) {
        toolbar.title = title
    }
    override fun bindView(itemView: View) {
        super.bindView(itemView)
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context){ _, _ -> false })
        toolbar.inflateMenu(menuResourceId)
        val menu = toolbar.menu

        prepareSearchView(menu)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // On tablets the screen is transparent, so a click that lands on the root view itself
        // closes it, just as the close icon does.
        if (isTablet) {
            itemView.setOnClickListener {
                presenter.back()
            }
        }
    }

    fun collapseSearch() {
       searchItem?.collapseActionView()
    }

    override fun setActionBar(actionBar: ActionBar) {

    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    override fun isSwipeEnabled(): Boolean = true
}
