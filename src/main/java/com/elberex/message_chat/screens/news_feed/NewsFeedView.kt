/*
 * Shows the news feed as a list screen whose presenter drives it through calls such as setData,
 * addAll, updateSingleItem and removeItemfromList, each forwarded to the NewsFeedAdapter. The
 * presenter is also the page source: a ScrollDownPagination is built around it and handed to the
 * adapter as its scroll-down listener, so more pages are requested as the list scrolls. A scroll
 * listener set up in bindView reports how far the user has read, so the adapter can clear "new"
 * flags and the presenter can store the read ids. A floating button opens item creation. File
 * downloads first obtain storage write permission.
 */
package com.elberex.message_chat.screens.news_feed

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.utils.TakeImageHelper
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.adapter.NewsFeedAdapter
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NewsFeedView @Inject constructor(
    private val takeImageHelper: TakeImageHelper
) : ElberexListView<NewsFeedPresenter, NewsFeedAdapter>() {

    /**
     * Lazy, so the presenter is first cast to OnRequestPageListener when createAdapter or
     * resetPage needs the pagination; a presenter that does not implement it throws
     * ClassCastException at that point.
     */
    private val pagination by lazy { ScrollDownPagination(presenter as OnRequestPageListener) }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * The adapter and resetPage share the one lazy pagination instance, so reset affects the same
     * counter the adapter's scroll callbacks use.
     */
    override fun createAdapter(): NewsFeedAdapter = NewsFeedAdapter(
        pagination as OnDownScrollListener,
        presenter
    )

    override fun getTitle(): String {
        return context.getString(R.string.messages_newsfeed_tab_name)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_news_feed
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.news_empty_view
    }

    override fun bindView(view: View) {
        super.bindView(view)
        val addButton = view.findViewById<FloatingActionButton>(R.id.actions)
        // Not fixed size, because items are added, removed and updated in place and the list size
        // changes with them.
        list.setHasFixedSize(false)
        // No item animator, so notifyItemChanged from updateView or updateSingleItem redraws the
        // row without a change animation.
        list.itemAnimator = null
        // throttleFirst drops clicks for 600 ms after each accepted click, so a quick double tap
        // opens creation once.
        RxView.clicks(addButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe {
            presenter.onCreateItemClick()
        }
        setRecyclerViewScrollListener()
    }

    private fun setRecyclerViewScrollListener() {
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Assumes a LinearLayoutManager, and the cast throws otherwise; if no row is fully
                // visible the position is RecyclerView.NO_POSITION (-1).
                val last = (recyclerView.layoutManager as LinearLayoutManager).run {
                    findLastCompletelyVisibleItemPosition()
                }
                // The adapter marks items up to the last fully visible row as not new and returns
                // a position, which the presenter uses to save the ids no longer new.
                val position = adapter.updateIsNewToPosition(last)
                presenter.saveNotNewIds(position)
            }
        }
        list.addOnScrollListener(onScrollListener)
    }

    fun hideFab() = root.findViewById<FloatingActionButton>(R.id.actions).hide()
    fun showFab() = root.findViewById<FloatingActionButton>(R.id.actions).show()

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun updateView(pos: Int) {
        adapter.notifyItemChanged(pos)
    }

    fun scrollToCurrent(position: Int) {
        list.smoothScrollToPosition(position)
    }

    fun resetPage() {
        // After reset, onScrollIsDown is called at once, without the user having scrolled.
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setData(list: List<NewsDisplayItem>) {
        adapter.setData(list)
    }

    fun updateSingleItem(item: NewsDisplayItem, position: Int) {
        adapter.updateSingleItem(item, position)
    }

    fun addAll(list: List<NewsDisplayItem>) {
        adapter.addData(list)
    }

    fun removeItemfromList(pos: Int) {
        adapter.removeItem(pos)
    }

    fun showRemoveItemError() {
        Notifier.notify(root, R.string.messages_newsfeed_delete_error_message, Notifier.Length.LONG)
    }

    fun saveToLocalStorage(file: UploadedFile) {
        val rxPermissions = RxPermissions(activity)
        // With permission already granted the download starts at once; otherwise it waits for the
        // system dialog, and a denial does nothing.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.onDownload(file)
        } else {
            rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        presenter.onDownload(file)
                    }
                }
        }
    }

    fun openFile(path: String) {
        // The trailing true is passed to startChooser together with the activity and the
        // downloaded file's path.
        takeImageHelper.startChooser(activity, path, true)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showSuccessDownload() {
        Notifier.notify(root, R.string.common_downloaded_push_text, Notifier.Length.LONG)
    }

    fun dropNewComments(position: Int) {
        adapter.dropNewComments(position)
    }
}
