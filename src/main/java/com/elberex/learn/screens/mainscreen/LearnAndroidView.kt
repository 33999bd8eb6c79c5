/*
 * A list screen of learning rows with a collapsible search field in the toolbar. prepareMenu
 * connects the field's text changes to the presenter and restores an expanded search after each
 * menu rebuild. It also records expand and collapse in isExpanded, which setRows reads. The empty
 * view switches between a courses placeholder and a search placeholder. Horizontal scrolling
 * inside a row turns refresh off until the scroll ends.
 */
package com.elberex.learn.screens.mainscreen

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class LearnAndroidView @Inject constructor(
        private val logoController: LogoController,
        @IsTablet private val isTablet: Boolean)
    : AndroidListView<LearnPresenter, RowAdapter<LearnPresenter>>(), HorizontalScrollListener.ScrollEventListener {

    /**
     * Set by the expand listener. prepareMenu reads it to re-expand the search after the menu is
     * rebuilt, and setRows reads it to decide on rebuilding the menu.
     */
    private var isExpanded = false

    /**
     * Stored at the end of prepareMenu so collapseSearchView can reach it. It stays null until the
     * menu has been prepared once.
     */
    private var searchItem: MenuItem? = null

    /**
     * Вызывается при фокусе/открытии экрана
     */
    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_search

    fun collapseSearchView() {
        if (searchItem != null && searchItem!!.isActionViewExpanded)
            searchItem!!.collapseActionView()
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // The search item is hidden while the adapter has no rows. setRows rebuilds the menu when
        // the first rows arrive, so the item then appears.
        val hasItems = adapter.itemCount > 0
        val item = menu.findItem(R.id.search)!!
        item.isVisible = hasItems

        val actionSearchView = item.actionView as CustomSearchView
        actionSearchView.maxWidth = Int.MAX_VALUE
        // skipInitialValue ignores the text emitted on subscription, and debounce emits only after
        // 200 ms without typing. distinctUntilChanged then drops repeats: after "ab" is sent,
        // typing "abc" and back to "ab" within 200 ms sends nothing.
        RxSearchView
                .queryTextChanges(actionSearchView)
                .skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.onQueryChanged(it.toString())
                }

        val activity = activity!!
        actionSearchView.queryHint = activity.string(R.string.info_certs_courses_section_name_text)

        // Rebuilding the menu while the search is open expands it again. It restores the
        // presenter's query without submitting it.
        if (isExpanded) {
            item.expandActionView()
            actionSearchView.setQuery(presenter.searchQuery, false)
        }

        // The close button only empties the text, so the search view stays expanded. The empty
        // query still reaches the presenter through the text-change stream.
        actionSearchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setOnClickListener { actionSearchView.setQuery("", false) }

        // Both callbacks return true so the expand or collapse goes ahead. isExpanded is set
        // before onExpand and cleared only after onCollapse.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isExpanded = true
                presenter.onExpand()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onCollapse()
                isExpanded = false
                return true
            }
        })
        searchItem = item
    }

    override fun useFixedSize(): Boolean = true

    override fun getTitle(): String? = getModuleTitle()

    override fun getEmptyViewLayoutId(): Int = R.layout.learn_placeholder

    override fun createAdapter(): RowAdapter<LearnPresenter> = RowAdapter(presenter, isTablet, this)

    fun setRows(rows: List<ComponentData>) {
        // The count is read before setData so a change from no rows to some rows can be detected.
        // The menu is rebuilt then, but not while the search is expanded.
        val dataCount = adapter.itemCount
        adapter.setData(rows.toMutableList())
        if (dataCount == 0 && !isExpanded) {
            invalidateOptionsMenu()
        }
    }

    fun showNoTrainingToast() {
        Toast.makeText(getContext(), context.getString(R.string.learn_no_training), Toast.LENGTH_SHORT).show()
    }

    fun showConnectionError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Every menu selection is consumed by returning true.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return true
    }

    /**
     * Progress appears only on an empty list, so reloading over existing rows leaves them visible
     * without the indicator.
     */
    override fun fadeInProgress() {
        if (adapter.itemCount == 0) {
            super.fadeInProgress()
        }
    }

    /**
     * Refresh stays disabled from the start of a horizontal row scroll until onFinishScroll.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    /**
     * Exactly one of the two placeholders inside the empty view is left visible. Both calls do
     * nothing if there is no empty view.
     */
    fun enableCoursesEmptyView() {
        emptyView?.findViewById<RelativeLayout>(R.id.empty_courses)?.visibility = View.VISIBLE
        emptyView?.findViewById<RelativeLayout>(R.id.empty_search)?.visibility = View.GONE
    }

    fun enableSearchEmptyView() {
        emptyView?.findViewById<RelativeLayout>(R.id.empty_courses)?.visibility = View.GONE
        emptyView?.findViewById<RelativeLayout>(R.id.empty_search)?.visibility = View.VISIBLE
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Posted to the root view so the adapter rebinds after the current configuration-change
        // handling has run.
        getRoot().post { adapter.notifyDataSetChanged() }
    }

}
