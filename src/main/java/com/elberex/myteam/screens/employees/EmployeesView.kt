/*
 * Shows team employees as a list, forwards toolbar search and filter actions to the presenter, and
 * lets the presenter drive the menu, search query, placeholder and dialogs. Progress is shown by
 * swapping the list for a placeholder, and horizontal scrolling in the adapter pauses
 * pull-to-refresh until it ends. Search text goes to the presenter only after the debounce stage.
 * The filter icon is kept as a drawable field and applied on the next menu preparation, so the
 * badge methods must set the field before invalidating the menu.
 */
package com.elberex.myteam.screens.employees

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.SearchView

import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.adapters.MyTeamGroupListComponentAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class EmployeesView : ElberexListView<EmployeesPresenter, MyTeamGroupListComponentAdapter>(),
        HorizontalScrollListener.ScrollEventListener {

    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    override fun isSwipeEnabled(): Boolean = true
    override fun getEmptyViewLayoutId(): Int = R.layout.empty_employees

    override fun createAdapter(): MyTeamGroupListComponentAdapter =
            MyTeamGroupListComponentAdapter(
                    presenter = presenter,
                    scrollListener = this
            )

    /**
     * When the load was started by a swipe, the list is left visible so the refresh indicator
     * shows over it instead of being replaced by the placeholder.
     */
    fun showPlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            root.findViewById<View>(R.id.screen_list).visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_items_list

    /**
     * The adapter reports horizontal scrolling through this listener; refresh is off until
     * onFinishScroll, so a sideways drag does not also start a refresh.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    /**
     * Hides the placeholder before handing the items to the adapter, ending the loading state that
     * fadeInProgress started.
     */
    fun setData(list: List<ComponentData>) {
        fadeOutProgress()
        adapter.setItems(list)
    }

    fun showConnectionError() {
        fadeOutProgress()
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_employees_list

    /**
     * The search view is wired before the base preparation runs.
     */
    override fun prepareMenu(menu: Menu) {
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    /**
     * Only the filter and search items are consumed here; any other item returns false.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            presenter.onFilterClick()
            return true
        }
        if (item.itemId == R.id.action_search) {
            presenter.onSearchClick()
            return true
        }
        return false
    }

    override fun getTitle(): String {
        return context.getString(R.string.myteam_users_tab)
    }

    /**
     * The search and filter references are stored and presenter.onMenuPrepared is called only when
     * the search item's action view is a CustomSearchView; otherwise the fields keep their old
     * values and the presenter is not notified. Each call re-applies menuFilterDrawable to the
     * filter icon.
     */
    private fun prepareSearchView(menu: Menu) {
        val menuSearch = menu.findItem(R.id.action_search)
        val menuFilter = menu.findItem(R.id.action_filter)
        val menuFilterDrawable: Drawable? = menuFilterDrawable
        menuFilter?.icon = menuFilterDrawable
        val searchView = menuSearch.actionView as? CustomSearchView
        if (searchView != null) {
            // Lets the expanded search view take the full toolbar width instead of its default
            // maximum.
            searchView.maxWidth = Integer.MAX_VALUE
            // skipInitialValue drops the text the view already holds, debounce waits for 200 ms
            // without typing, and distinctUntilChanged skips a repeat. Typing "a", "ab", then "a"
            // within 200 ms sends only "a", and only if it differs from the last value sent.
            screen.addDisposable(RxSearchView.queryTextChanges(searchView)
                    .skipInitialValue()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        presenter.onSearchInput(it.toString())
                    })
            // Hides the filter while search is expanded and shows it again on collapse. Returning
            // true allows the expand or collapse to go ahead.
            val onActionExpandListener = object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                    menuFilter?.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                    menuFilter?.isVisible = true
                    return true
                }
            }
            menuSearch.setOnActionExpandListener(onActionExpandListener)

            this.searchView = searchView
            this.searchItem = menuSearch
            this.filterItem = menuFilter
            presenter.onMenuPrepared()
        }
    }

    /**
     * Also closes the soft keyboard, which may still be open from the search field.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    /**
     * Passing false puts the text in the field without submitting it.
     */
    fun setQuery(query: String) {
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    fun hideSearchButton() {
        searchItem?.isVisible = false
    }

    fun showFilterButton() {
        filterItem?.isVisible = true
    }

    fun hideFilterButton() {
        filterItem?.isVisible = false
    }

    fun showNoUsersInTeamAlert() {
        Notifier.notify(root, R.string.myteam_manager_doesnot_have_team_members_error_text, Notifier.Length.LONG)
    }

    /**
     * Continue calls presenter.reOpenMyTeam, and Cancel only dismisses the dialog.
     */
    fun showSameTeamAlert() {
        MaterialAlertDialogBuilder(context)
                .setMessage(context.string(R.string.myteam_you_will_return_to_your_team_confirmation_text))
                .setPositiveButton(R.string.common_continue_button) { dialog, which ->
                    presenter.reOpenMyTeam()
                }
                .setNegativeButton(R.string.common_cancel_button) { dialog, _ ->
                    dialog.dismiss()
                }.create().show()
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which calls presenter.onBack.
     */
    fun showUserIsNotManager() {
        MaterialAlertDialogBuilder(context)
                .setMessage(context.string(R.string.myteam_user_not_manager_13003_error_text))
                .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> presenter.onBack()}
                .setCancelable(false)
                .create().show()
    }

    fun showManagerDoesNotHaveInferior() {
        MaterialAlertDialogBuilder(context)
                .setMessage(context.string(R.string.myteam_page_is_unavailable_error_text))
                .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> presenter.onBack()}
                .setCancelable(false)
                .create().show()
    }

    /**
     * Progress is shown by the placeholder swap in showPlaceholder, so a swipe-started load does
     * not change the layout.
     */
    open override fun fadeInProgress() {
        showPlaceholder()
    }

    open override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * Set by the badge methods and read in prepareSearchView; while null, the filter icon is
     * cleared on each menu preparation.
     */
    protected var menuFilterDrawable: Drawable? = null

    /**
     * Inflates the badge layout with the marker visible and renders it into a drawable.
     * invalidateOptionsMenu then prepares the menu again so the new icon is applied.
     */
    fun showFilterWithBadge() {
        val view = View.inflate(context, R.layout.item_filter_badge, null)
        view.findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, view)
        invalidateOptionsMenu()
    }

    /**
     * Uses the same layout, with the marker INVISIBLE, so the icon keeps the same size as the
     * badged version.
     */
    fun showFilterWithOutBadge() {
        val view = View.inflate(context, R.layout.item_filter_badge, null)
        view.findViewById<View>(R.id.is_new).visibility = View.INVISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, view)
        invalidateOptionsMenu()
    }
}
