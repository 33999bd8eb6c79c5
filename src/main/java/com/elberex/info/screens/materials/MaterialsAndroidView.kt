/*
 * Drives the materials screen's Android UI: it ties toolbar scrolling to the list while shown and
 * routes toolbar menu clicks to the presenter. prepareMenu caches the download, cancel and delete
 * items and the menu itself before calling presenter.onMenuPrepared. setUpMenu later shows, hides
 * and retitles them, and changes nothing before prepareMenu has run. Empty and non-empty list
 * events go on to an optional outside listener, and the expanded groups are saved to the presenter
 * on hide and reset on destroy.
 */
package com.elberex.info.screens.materials

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.R
import com.elberex.screens.android.screen.list.OnEmptyListener

import javax.inject.Inject

/**
 * On tablets, swiping is turned off and the title becomes the module title.
 */
open class MaterialsAndroidView @Inject constructor(
    @IsTablet protected val isTablet: Boolean,
    configurationManager: ConfigurationManager
) : AbstractMaterialsView<MaterialsPresenter>(
    configurationManager
) {

    /**
     * Null until prepareMenu runs; setUpMenu skips any that are still null.
     */
    private var downloadAll: MenuItem? = null
    private var cancelAll: MenuItem? = null
    private var deleteDownloads: MenuItem? = null
    private var menu: Menu? = null

    /**
     * Optional observer told about empty and non-empty list changes after the base class handles
     * them.
     */
    private var emptyListener: OnEmptyListener? = null

    /**
     * Looked up once on first use, so the activity must already hold the toolbar layout; the cast
     * fails for an activity that is not an AppCompatActivity.
     */
    private val toolbar: ElberexToolbar by lazy { (activity as AppCompatActivity).findViewById<ElberexToolbar>(R.id.toolbar) }

    override fun showed() {
        super.showed()

        toolbar.setRecyclerView(list)
        toolbar.setScrollEnabled(true)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)

        // Kept so setUpMenu can find the parent context_menu item.
        this.menu = menu

        downloadAll = menu.findItem(R.id.action_download_all)
        cancelAll = menu.findItem(R.id.action_cancel_all)
        deleteDownloads = menu.findItem(R.id.action_delete_downloads)

        // Toolbar scrolling is disabled while the search view is expanded
        menu.findItem(R.id.action_search)
            ?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    toolbar.setScrollEnabled(false)
                    return false
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    toolbar.setScrollEnabled(true)
                    return false
                }
            })

        // Runs after the items are cached, so work it starts can update them.
        presenter.onMenuPrepared()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem.itemId == R.id.action_search -> {
                presenter.onSearchClick()
                return true
            }
            menuItem.itemId == R.id.action_download_all -> {
                presenter.onDownloadAllClick()
                return true
            }
            menuItem.itemId == R.id.action_cancel_all -> {
                presenter.onCancelAllClick()
                return true
            }
            menuItem.itemId == R.id.action_delete_downloads -> {
                presenter.onDeleteDownloadsClick()
                return true
            }
            else -> return super.onMenuItemSelected(menuItem)
        }
    }

    override fun setUpMenu(
        totalSize: String,
        isShowDownloadAll: Boolean,
        isShowCancelAll: Boolean,
        isShowDeleteDownloads: Boolean
    ) {
        // For a totalSize of "12 MB", the title becomes the localized label followed by " (12
        // MB)".
        downloadAll?.title =
            context.string(R.string.info_context_menu_download_all_button) + " ($totalSize)"
        downloadAll?.isVisible = isShowDownloadAll
        cancelAll?.isVisible = isShowCancelAll
        deleteDownloads?.isVisible = isShowDeleteDownloads

        menu?.let { menu ->
            val masterMenuItem = menu.findItem(R.id.context_menu)
            // The parent menu stays visible only while at least one child action is; with all
            // three flags false it is hidden.
            masterMenuItem?.isVisible = isShowDownloadAll || isShowCancelAll || isShowDeleteDownloads
        }
    }

    fun setOnEmptyListener(emptyListener: OnEmptyListener) {
        this.emptyListener = emptyListener
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.materials_placeholder

    override fun isSwipeEnabled(): Boolean = !isTablet

    override fun getTitle(): String? =
        if (isTablet) getModuleTitle() else super.getTitle()

    override fun hided() {
        super.hided()
        toolbar.removeRecyclerView(list)
        // Restores toolbar scrolling in case an expanded search left it off.
        setScrollable(true)
        // A null expanded list is saved as empty.
        presenter.saveExpandedState(getExpanded() ?: emptyList())
    }

    override fun onEmpty() {
        super.onEmpty()
        emptyListener?.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyListener?.onNotEmpty()
    }

    override fun destroy() {
        super.destroy()
        // Runs after the base teardown and clears the saved expanded groups.
        presenter.saveExpandedState(listOf())
    }

    private fun setScrollable(enable: Boolean) {
        toolbar.setScrollEnabled(enable)
    }
}
