/*
 * Shows the screenshot list, its search box and the rename and remove dialogs, and passes each
 * user action to the presenter, which sends list data back through setData. After a rename or
 * delete succeeds, the presenter asks the adapter to update the matching row by path. Expanding
 * the search item sets isSearch, which swaps the normal empty state for the search-specific empty
 * view, and starts a debounced stream of query text into presenter.setFilter. When the menu is
 * built while the presenter still holds a non-empty filter, the search item is expanded again with
 * that query.
 */
package com.elberex.info.screens.screenshots

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.adapters.ScreenshotsAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ScreenshotsAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) : ElberexListView<ScreenshotsPresenter, ScreenshotsAdapter>() {
    /**
     * Lazy, so the lookup waits until root exists and then runs only once.
     */
    private val searchEmptyView: View by lazy { root.findViewById<View>(R.id.empty_search) }
    var isSearch: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.screen_screenshots
    }

    override fun createAdapter(): ScreenshotsAdapter {
        return ScreenshotsAdapter(presenter)
    }

    /**
     * During a search an empty result shows the search empty view instead of the base class's
     * empty state.
     */
    override fun onEmpty() {
        if (isSearch) {
            searchEmptyView.visibility = View.VISIBLE
        } else {
            super.onEmpty()
        }
    }

    /**
     * Mirrors onEmpty: in search mode only the search empty view is hidden, and the base handling
     * is skipped.
     */
    override fun onNotEmpty() {
        if (isSearch) {
            searchEmptyView.visibility = View.GONE
        } else {
            super.onNotEmpty()
        }
    }

    fun setData(sourceData: List<InfoScreenshotsBean>){
        adapter.set(sourceData)
    }

    fun showRenameDialog(path: String, name: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(context.getString(R.string.info_screenshot_rename_button))

        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.dialog_screenshot_rename, root as ViewGroup, false)
        val editText = view.findViewById<EditText>(R.id.screenshot_edit_name)
        editText.setText(name)
        // Puts the cursor after the current name so that typing appends to it.
        editText.setSelection(name.length)
        editText.requestFocus()
        builder.setView(view)

        // Null listeners here, with the positive click set after show(), stop the button from
        // closing the dialog on its own.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNegativeButton(android.R.string.cancel, null)
        val dialog: AlertDialog = builder.show()

        // The dialog stays open when the presenter rejects the new name
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Leading and trailing characters at or below a space are cut off before the presenter
            // checks the length and renames.
            if (presenter.renameScreenshot(path, editText.text.toString().trim { it <= ' ' }))
                dialog.dismiss()
        }
    }

    fun showRemoveDialog(path: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(context.getString(R.string.info_screen_confirm_delete_alert_text))

        // Deletion starts only from this confirm button, and the presenter then updates the list
        // or shows an error.
        builder.setPositiveButton(R.string.info_screen_confirm_alert_delete_button) { dialogInterface: DialogInterface, i: Int -> presenter.removeScreenshot(path) }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    fun showToastErrorRename(isWrongName: Boolean, maxScreenShotName: Int) {
        // A name that is too long gets the message with the limit filled in, and any other failure
        // gets the generic rename message.
        val error = if (isWrongName) context.getString(R.string.info_screenshot_name_exceeded_error_text, maxScreenShotName) else context.getString(R.string.info_screens_unable_rename_alert_text)
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    fun showToastErrorRemove() {
        Notifier.notify(root, R.string.info_screenshot_remove_error, Notifier.Length.LONG)
    }

    fun removeByPath(path: String) {
        adapter.removeByPath(path)
    }

    fun renameByPath(path: String, name: String) {
        adapter.renameByPath(path, name)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.info_search_menu
    }

    override fun prepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                val searchView = item.actionView as CustomSearchView
                searchView.onActionViewExpanded()
                // Scrolling is turned off while search is open and turned back on when it
                // collapses.
                setScrolableEnable(false)
                isSearch = true
                // Each expand subscribes again, and the debounce sends only a query that has
                // stayed unchanged for 400 ms.
                RxSearchView.queryTextChanges(searchView)
                        .debounce(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { disposable -> screen.addDisposable(disposable) }
                        .subscribe { charSequence -> presenter.setFilter(charSequence.toString()) }

                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                isSearch = false
                // Clearing the flag before the next update makes empty results fall back to the
                // normal empty state.
                searchEmptyView.visibility = View.GONE
                setScrolableEnable(true)
                return true
            }
        })

        val searchView = searchItem.actionView as CustomSearchView
        // Returning true overrides the search view's default close behaviour.
        searchView.setOnCloseListener { true }

        // Restores a filter kept by the presenter, for example when the menu is built again after
        // the screen reappears.
        val filter = presenter.filter
        if (!StringUtils.isEmpty(filter)) {
            searchItem.expandActionView()
            setScrolableEnable(false)
            searchView.setQuery(filter, false)
        }
    }

    override fun getTitle(): String? {
        // Tablets show the module title, and other devices show the catalog name.
        return if (isTablet) getModuleTitle() else context.getString(R.string.info_screens_catalog_name_text)
    }
}
