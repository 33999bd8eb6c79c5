/*
 * Drives the Android list screen for favorite materials: its adapter is built from the presenter,
 * and user actions are forwarded to that presenter. In prepareMenu the search field's text changes
 * are debounced and passed to presenter.onSearchChange, and the search, filter and sort items are
 * cached. The presenter then drives the view through public methods: setting data, swapping the
 * filter icon, showing sort, filter and per-item bottom-sheet dialogs, and replacing the
 * empty-view content. setQuery, expandSearch and the filter-icon calls do nothing until a
 * CustomSearchView has been found in the menu, because the cached items stay null until then.
 */
package com.elberex.profile.screens.favorites

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView

import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.Notifier
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class FavoriteMaterialsListView @Inject constructor(): AndroidListView<FavoriteMaterialsListPresenter,
        FavoriteMaterialsListAdapter>() {
    /**
     * Cached in prepareSearchView only when the search action view is a CustomSearchView; null
     * before that, so every use goes through a safe call.
     */
    private var sortItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Labels for the sort dialog, filled in bindView. Their order defines the index sent to
     * presenter.onSortApplyClick: 0 is recently added, 1 is A to Z and 2 is Z to A.
     */
    private var sortTypes: Array<String> = emptyArray()
    /**
     * Holds the last menu given to prepareMenu; it is set even when no CustomSearchView is found.
     */
    var menu: Menu? = null

    override fun getTitle(): String = context.resources.getString(R.string.common_favorites_text)

    override fun getLayoutId(): Int {
        return R.layout.screen_list
    }

    override fun createAdapter(): FavoriteMaterialsListAdapter = FavoriteMaterialsListAdapter(presenter)

    override fun bindView(view: View) {
        super.bindView(view)

        sortTypes = arrayOf(
                string(context, R.string.common_sort_recently_added_text),
                string(context, R.string.common_a_z_sorting_text),
                string(context, R.string.common_z_a_sorting_text))
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId() = R.menu.menu_search_filter_sort

    /**
     * Filter and sort are routed to the presenter, but every item, these included, still reaches
     * the superclass, whose result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.filter -> presenter.onFilterClick()
            R.id.sort -> presenter.onSortClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * The menu is stored and search wired up before the superclass handles the menu.
     */
    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    private fun prepareSearchView(menu: Menu) {
        val sortItem = menu.findItem(R.id.sort)
        val filterItem = menu.findItem(R.id.filter)
        val searchItem = menu.findItem(R.id.search)
        // Safe cast: if the action view is absent or of another type, nothing below runs, no items
        // are cached and presenter.onMenuPrepared is never called.
        val searchView = searchItem.actionView as? CustomSearchView
        if (searchView != null) {
            searchView.maxWidth = Integer.MAX_VALUE

            // skipInitialValue drops the text emitted on subscribe. debounce waits 200 ms after
            // the last keystroke, so typing "abc" quickly yields one "abc" event.
            // distinctUntilChanged drops a repeat of the same query. debounce emits on a
            // background scheduler, so results are moved back to the main thread before reaching
            // the presenter.
            val subscribe = RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                    .debounce(200L, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<CharSequence> {
                        override fun accept(text: CharSequence) {
                            presenter.onSearchChange(text.toString())
                        }
                    })

            // Registered with the screen so the screen can dispose of the subscription.
            screen.addDisposable(subscribe)

            // Sort and filter actions are hidden while the search field is expanded
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    sortItem.isVisible = false
                    filterItem.isVisible = false
                    // Returning true lets the expand or collapse go ahead.
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    sortItem.isVisible = true
                    filterItem.isVisible = true
                    return true
                }
            })

            this.searchItem = searchItem
            this.searchView = searchView
            this.filterItem = filterItem
            this.sortItem = sortItem

            // Called last, after the items are cached, so the presenter can call setQuery or
            // expandSearch straight away.
            presenter.onMenuPrepared()
        }
    }

    fun setQuery(query: String) {
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    /**
     * The badge layout is inflated unattached and rendered to an image that replaces the filter
     * icon; filterByDefault puts back the plain icon.
     */
    fun filterApplied() {
        filterItem?.let {
            val view = View.inflate(context, R.layout.item_filter_badge, null)
            it.icon = ViewUtils.convertLayoutToImage(context, view)
        }
    }

    fun filterByDefault() {
        filterItem?.setIcon(R.drawable.ic_filter)
    }

    /**
     * Hides all three actions, including search, and puts the no-favorites layout in the empty
     * view in place of whatever it held, such as the empty-search stub.
     */
    fun showNoFavorites() {
        filterItem?.isVisible = false
        searchItem?.isVisible = false
        sortItem?.isVisible = false

        // Inflated without attaching so that the container can be cleared first and the view then
        // added exactly once.
        val view = LayoutInflater.from(root.context).inflate(R.layout.favorites_empty, emptyView, false)
        emptyView?.removeAllViews()
        emptyView?.addView(view)
    }

    /**
     * choose is the preselected index into sortTypes. The list has no click listener, so the
     * choice is read only on OK, from the dialog's checked position; cancel reports nothing to the
     * presenter.
     */
    fun showSortDialog(choose: Int) {
        MaterialAlertDialogBuilder(context)
            .setSingleChoiceItems(sortTypes, choose, null)
            .setTitle(R.string.common_filter_sort_text)
            .setNegativeButton(android.R.string.cancel, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.cancel()
            }
        }).setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                val activeItem = (di as AlertDialog).listView.checkedItemPosition
                presenter.onSortApplyClick(activeItem)
                di.dismiss()
            }
        })
        .show()
    }

    /**
     * The presenter is the multi-choice listener, so each toggle reaches it directly and chooses
     * gives the starting checked state per entry of types. OK only tells the presenter to apply
     * what it has collected.
     */
    fun showFilterDialog(types: List<FilterItem>, chooses: BooleanArray) {
        val builder = MaterialAlertDialogBuilder(context)
        builder
            .setMultiChoiceItems(types.map { it.title }.toTypedArray(), chooses, presenter)
            .setTitle(R.string.common_filters_title_text)
            .setNegativeButton(android.R.string.cancel, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.cancel()
                }
            })
            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    presenter.onFilterApplyClick()
                    di.dismiss()
                }
            })
            .create()
            .show()
    }

    /**
     * time may be null and is passed as is to onGoToMaterialClick; position identifies the row for
     * onRemoveFromFavoriteClick.
     */
    fun showFavoriteActionsDialog(title: String, categoryName: String, categoryActionTitle: String, type: String,
                                  materialId: Int, categoryId: Int, moduleId: Int, time: Long?, position: Int) {
        val context = root.context
        val bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val view = LayoutInflater
                .from(root.context)
                .inflate(R.layout.dialog_favorite_actions, root as ViewGroup, false)
        bottomSheetDialog.setContentView(view)

        val materialName: TextView = view.findViewById(R.id.material_title)
        materialName.text = title

        val materialDescription: TextView = view.findViewById(R.id.material_description)
        // Only learning programs show the category name as a description; for any other type the
        // line is removed from layout.
        if (type == "learning_program") {
            materialDescription.text = categoryName
        } else {
            materialDescription.visibility = View.GONE
        }

        val openCategory: TextView = view.findViewById(R.id.go_to_category)
        openCategory.text = categoryActionTitle
        openCategory.setOnClickListener {
            presenter.onGoToMaterialClick(type, categoryId, moduleId, time)
            bottomSheetDialog.dismiss()
        }

        val removeFromFavorite: TextView = view.findViewById(R.id.remove_from_favorite)
        removeFromFavorite.setOnClickListener {
            presenter.onRemoveFromFavoriteClick(type, materialId, position)
            bottomSheetDialog.dismiss()
        }

        // After setContentView the view sits inside the sheet container, whose behavior is fetched
        // here. When the dialog is shown, the peek height is set to the content's measured height
        // so the sheet opens at its own height.
        val parent = view.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        bottomSheetDialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                bottomSheetBehavior.peekHeight = view.height
            }
        })
        bottomSheetDialog.show()
    }

    fun showRemovedFromFavoriteToast() {
        Notifier.notify(root, R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    /**
     * Hides the soft keyboard when the screen goes away, so an open search field does not leave it
     * showing.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    /**
     * position must be the adapter index that came with the remove action.
     */
    fun removeFromList(position: Int) {
        adapter.deleteItem(position)
    }

    /**
     * Shown for an empty search result, replacing any no-favorites layout in the same container.
     */
    fun showEmptyPlaceholder() {
        val view = LayoutInflater.from(root.context).inflate(R.layout.empty_search_result_stub, emptyView, false)
        emptyView?.removeAllViews()
        emptyView?.addView(view)
    }
}
