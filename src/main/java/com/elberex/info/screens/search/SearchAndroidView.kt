/*
 * Android view for the material search screen, built on AbstractMaterialsView with its own layout,
 * menu and empty placeholder. prepareMenu expands the search action and sends text changes to the
 * presenter on the main thread once typing pauses for 400 ms. Collapsing the search item is
 * treated as back navigation. The all-categories switch forwards its state. Empty and non-empty
 * list states are reported through onDataChanged, and the switch row is shown or hidden when the
 * presenter asks.
 */
package com.elberex.info.screens.search

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.AbstractMaterialsView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchAndroidView @Inject constructor(configurationManager: ConfigurationManager) : AbstractMaterialsView<SearchPresenter>(configurationManager) {

    private var searchView: CustomSearchView? = null

    override fun bindView(view: View) {
        super.bindView(view)
        (view.findViewById<View>(R.id.search_all_cats_switch) as SwitchCompat).setOnCheckedChangeListener { _, isChecked -> presenter.onCheck(isChecked) }
        // Search results start with every group expanded.
        adapter?.setAllExpandedElements(true)
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.search_placeholder
    }

    /**
     * Sets the text without submitting it. It has no effect until prepareMenu has created
     * searchView.
     */
    override fun setQuery(filter: String) {
        searchView?.setQuery(filter, false)
    }

    override fun onEmpty() {
        super.onEmpty()
        presenter.onDataChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        presenter.onDataChanged(false)
    }

    /**
     * Looked up on first show or hide; getRoot() must already return the bound root, or the !!
     * throws.
     */
    private val switchLayout: RelativeLayout by lazy { getRoot()!!.findViewById<RelativeLayout>(R.id.search_all_cats_layout) }

    override fun hideSwitchLayout() {
        switchLayout.visibility = View.GONE
    }

    override fun showSwitchLayout() {
        switchLayout.visibility = View.VISIBLE
    }

    override fun getMenuResourceId(): Int {
        return R.menu.info_search_menu
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_info_search
    }

    override fun prepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        // Expanded before the listener is attached, so this first expansion does not go through
        // onMenuItemActionExpand.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                return false
            }

            // Returning false keeps the search view from collapsing; leaving the screen is left to
            // the presenter's onBackPressed.
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                presenter.onBackPressed()
                return false
            }
        })
        // Assumes the menu item's action view is declared as CustomSearchView; any other view type
        // makes this cast throw.
        searchView = searchItem.actionView as CustomSearchView
        searchView?.apply {
            onActionViewExpanded()
            invalidate()
            // RxBinding also emits the current query on subscribe. debounce keeps only the last
            // text after 400 ms of quiet and emits it off the main thread, so observeOn moves the
            // presenter call back to it.
            RxSearchView.queryTextChanges(this)
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { presenter.onFilterChanged(it.toString()) }
            // Called after searchView is assigned, so the presenter can already use setQuery from
            // here.
            presenter.onOptionsMenuPrepared()
        }
    }
}
