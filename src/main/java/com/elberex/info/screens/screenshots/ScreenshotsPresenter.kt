/*
 * Keeps the loaded screenshot list and the current search filter, and connects view actions to
 * interactor file operations. Each time the screen is shown, the list is reloaded from disk and
 * the last filter is applied again. After a rename or delete succeeds, the view row is updated and
 * the data is reloaded, so later filtering uses the new files.
 */
package com.elberex.info.screens.screenshots

import com.elberex.core.utils.SearchHelper
import com.elberex.core.utils.StringUtils
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import java.util.Collections

import javax.inject.Inject

class ScreenshotsPresenter @Inject constructor(
        private val mSearchHelper: SearchHelper
) : ListPresenter<InfoAndroidRouter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>() {
    
    private var mSourceData: List<InfoScreenshotsBean> = emptyList()
    /**
     * While the screen is hidden, this is set so that incoming queries filter the list without
     * replacing the saved lastFilter.
     */
    private var mLockFilterChanges: Boolean = false
    private var lastFilter: String? = null
    
    init {
        mSearchHelper.setFilteringIgnoreCase(true)
    }
    
    override fun showed() {
        mLockFilterChanges = false
        loadData()
        // Reapplies the saved query, or an empty one that shows the full list.
        setFilter(lastFilter ?: "")
    }
    
    override fun hided() {
        mLockFilterChanges = true
    }
    
    fun showImage(path: String) {
        router.startImageScreen(path)
    }
    
    fun renameImage(path: String) {
        // For "/shots/shot1.png" the dialog opens with "shot1".
        val fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        view.showRenameDialog(path, fileName)
    }
    
    fun removeImage(path: String) {
        view.showRemoveDialog(path)
    }
    
    fun renameScreenshot(path: String, newName: String): Boolean {
        // Names longer than 17 characters are refused here, so the interactor never sees them; an
        // empty name goes on to the interactor, which refuses it.
        if (!StringUtils.isEmpty(newName) && newName.length > MAX_SCREENSHOT_NAME_LENGTH) {
            view.showToastErrorRename(true, MAX_SCREENSHOT_NAME_LENGTH)
            return false
        }
        
        val result = interactor.renameFile(path, newName)
        if (result) {
            view.renameByPath(path, newName)
            // Reloading updates mSourceData but does not push it to the view; the adapter was
            // already changed by path.
            loadData()
        } else
            view.showToastErrorRename(false, MAX_SCREENSHOT_NAME_LENGTH)
        
        return result
    }
    
    fun removeScreenshot(path: String) {
        val result = interactor.removeFile(path)
        if (result) {
            view.removeByPath(path)
            loadData()
        } else
            view.showToastErrorRemove()
    }
    
    fun setFilter(newText: String) {
        if (!mLockFilterChanges)
            lastFilter = newText
        
        view.setData(filter(newText))
    }
    
    val filter: String?
        get() = this.lastFilter
    
    private fun loadData() {
        mSourceData = interactor.screenshotsList
    }
    
    private fun filter(filter: String): List<InfoScreenshotsBean> {
        // Queries shorter than three characters show the full list
        if (filter.length < 3) {
            return mSourceData
        }
        
        // Matching ignores case, set in init, and the matches are then sorted the same way as the
        // source list.
        val list = mSearchHelper.filterByOneString(mSourceData, filter)
        Collections.sort(list)
        
        return list
    }
    
    companion object {
        private const val MAX_SCREENSHOT_NAME_LENGTH = 17
    }
}
