/*
 * Drives the news feed list screen: it pages news from the interactor into display items, handles
 * item actions (create, edit, remove, like, survey answer, comments, images, file open or
 * download), and keeps single rows current after changes made on other screens. Network calls run
 * on the io scheduler, results come back on the main thread, and each subscription is handed to
 * addDisposable. The presenter registers itself on NewsEventBus in viewCreated, so update and
 * comment events refetch one item by id and write it back at the given position. Each time the
 * screen is shown, the fab follows the boss check and refresh clears the new-marks before
 * resetting paging.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsChanged
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsReaded
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io

import javax.inject.Inject

class NewsFeedPresenter
@Inject
constructor(
    private val analyticsService: MessagesAnalyticService,
    private val eventBus: NewsEventBus
) :
    ListPresenter<MessagesChatAndroidRouter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(),
    AppEventListener, OnRequestPageListener {

        // Taken from the application assembly rather than injected; in this class only clearIsNew
        // uses it, to announce IsNewChanged.
        private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
        // Ids the user has seen, kept across calls; nothing in this class removes ids, and the set
        // form drops duplicates.
        private val droppedNewIds = mutableSetOf<Int>()
        private var isNewListener: IsNewListener? = null

    // The presenter becomes a NewsEventBus listener here, which is how onEvent receives item
    // updates.
    override fun viewCreated() {
        super.viewCreated()
        analyticsService.sendNewsTabOpenEvent()
        eventBus.addListener(this)
    }

    // Fab visibility is rechecked on every show, so a change in the boss check takes effect
    // without recreating the view.
    override fun showed() {
        super.showed()
        if (interactor.isUserBoss()) {
            view.showFab()
        } else {
            view.hideFab()
        }
        refresh()
    }

    // Loads one page: page 1 replaces the list and later pages append, and the callback learns
    // whether that page was the last.
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        addDisposable(
            interactor.getNews(null, page)
                .subscribeOn(io()).observeOn(mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { bean, error ->
                    if (error != null) {
                        // A failed first page clears the list and hides the fab so no stale rows
                        // stay; a failed later page keeps the rows already loaded.
                        if (page == 1) {
                            view.setData(emptyList())
                            view.hideFab()
                        }
                        onLoadCallback.onLoadPageError()
                        view.showNetworkError()
                    } else if (bean?.success != null) {
                        // Every mapped item starts collapsed, whatever its state before the
                        // reload.
                        val list = bean.success.news.map {
                            NewsDisplayItem(
                                id = it.id,
                                owner = it.owner,
                                body = it.body,
                                isExpanded = false,
                                isNew = it.isNew,
                                createdAt = it.createdAt,
                                updatedAt = it.updatedAt,
                                editedAt = it.editedAt,
                                views = it.views,
                                likes = it.likes,
                                liked = it.isLiked,
                                comments = it.comments,
                                newComments = it.newComments
                            )
                        }
                        if (page == 1) {
                            view.setData(list)
                        } else {
                           view.addAll(list)
                        }
                        if (interactor.isUserBoss()) {
                            view.showFab()
                        }
                        // Last page when pagesCount equals the page just loaded, e.g. pagesCount 3
                        // and page 3 gives true, page 2 gives false.
                        onLoadCallback.onLoadPageFinished(bean.success.meta.pagesCount == page)
                    } else {
                        // Reached when no error was thrown but success is null, such as a response
                        // carrying only an error body.
                        onLoadCallback.onLoadPageError()
                        view.showNetworkError()
                    }
                }
        )
    }

    private fun clearIsNew() {
        interactor.clearIsNew()
        // moduleConfiguration may be null, in which case the event carries a null id.
        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(this.moduleConfiguration?.id))
    }

    fun setIsNewListener(listener: IsNewListener) {
        isNewListener = listener
    }

    override fun onRefresh() {
        refresh()
    }

    fun scrollToCurrent(position: Int) {
        view.scrollToCurrent(position)
    }

    fun onCreateItemClick() {
        // Passes -1 for both the item id and the position, where onEditItemClick passes a real id
        // and row position.
        router.startEditScreen(-1, -1)
    }

    fun onRemoveItemClick(pos: Int, itemId: Int) {
        addDisposable(interactor.removeItem(itemId)
            .subscribeOn(io())
            .observeOn(mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { bean, error ->
                if (error != null || bean?.error != null) {
                    // A thrown error and an error body both count as failure; a null bean with no
                    // error does nothing.
                    view.showRemoveItemError()
                } else if (bean != null) {
                    // The row is removed by position, not by itemId, so pos must still point at
                    // that item when the response arrives.
                    view.removeItemfromList(pos)
                }
            }
        )
    }

    fun onEditItemClick(itemId: Int, position: Int) {
        router.startEditScreen(itemId, position)
    }

    fun onSurveyAnswerClick(displayItem: NewsDisplayItem, answerId: Int, adapterPosition: Int) {
        analyticsService.sendNewsSurveyAnswerClickEvent()
        addDisposable(
            interactor.sendSurveyResult(displayItem.id, answerId)
            .subscribeOn(io())
            .observeOn(mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
            .subscribe { bean, error ->
                if (error != null) {
                    // Only a thrown error shows a message; a response with null success is dropped
                    // without feedback.
                    view.showNetworkError()
                } else if (bean?.success != null){
                    // The passed-in displayItem is changed in place: body first, then
                    // updateFields, then the row at adapterPosition is redrawn.
                    displayItem.body = bean.success.body
                    displayItem.updateFields()
                    view.updateView(adapterPosition)
                }
            }
        )
    }

    fun onShowImageClick(image: UploadedFile) {
        analyticsService.sendNewsImageShowEvent()
        router.startFullImageScreen(Image(image.url))
    }

    private fun refresh() {
        clearIsNew()
        view.resetPage()
    }

    fun onFileItemClick(file: UploadedFile) {
        // A file already on disk opens from its local path; otherwise it goes through the download
        // path with its free-space check.
        if (interactor.isFileDownloaded(file)) {
            analyticsService.sendNewsDocOpenEvent()
            view.openFile(interactor.getFileDownloadedPath(file))
        } else {
            analyticsService.sendNewsDocDownloadEvent()
            onDownloadClick(file)
        }
    }

    private fun onDownloadClick(file: UploadedFile) {
        // file.size is checked against free space before the view is asked to save it.
        if (!interactor.hasFreeSpace(file.size)) view.showNoFreeSpaceError() else view.saveToLocalStorage(file)
    }

    fun onDownload(file: UploadedFile) {
        // No subscribeOn here, so loading runs on whatever scheduler the interactor's Single uses;
        // only the result is moved to the main thread.
        addDisposable(interactor.loadFile(file)
            .observeOn(mainThread())
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribe { _, error -> if (error != null) view.showNetworkError() else view.showSuccessDownload() })
    }

    fun onCollapceCardClick() {
        analyticsService.sendNewsItemCollapseEvent()
    }

    fun onExpandCardClick() {
        analyticsService.sendNewsItemExpandEvent()
    }

    fun onCommentClick(newsId: Int, position: Int, hasNewComments: Boolean) {
        analyticsService.sendViewCommentsClickEvent()
        router.startNewsCommetsScreen(newsId, position, hasNewComments)
    }

    fun onLikeClick(id: Int, callback: () -> Unit) {
        analyticsService.sendLikeClickEvent()
        // Where subscribeOn sits in the chain does not matter in RxJava, so the request still runs
        // on io and the result arrives on the main thread.
        addDisposable(interactor.toggleLike(id)
                .observeOn(mainThread())
                .subscribeOn(io())
            .subscribe { baseElberexBean, error ->
                if (error != null || baseElberexBean.error != null) {
                    // In a Single's two-argument subscribe exactly one of bean and error is
                    // non-null, so the bean is read only once error is known to be null.
                    view.showNetworkError()
                } else if (baseElberexBean.success != null) {
                    // The caller's callback runs only on success, so the like state shown stays
                    // unchanged on failure.
                    callback()
                }
            })
    }

    // Adds the given ids, then sends the whole stored set, not just the new ids: after calls with
    // [1, 2] and then [3], the second request sends 1, 2 and 3.
    fun saveNotNewIds(listIds: List<Int>) {
        droppedNewIds.addAll(listIds)
        // Skips the request while nothing has been stored, e.g. a first call with an empty list.
        if (!droppedNewIds.isEmpty()) {
            // Both success and error handlers are empty, so a failed send is silent and the ids
            // are sent again with the next call.
            addDisposable(interactor.sendNotNew(droppedNewIds)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({ }, { }))
        }
    }

    // Refetches one item by id and replaces the row at position with a freshly mapped display
    // item.
    private fun updateSingleItem(position: Int, id: Int) {
        addDisposable(interactor.getItem(id)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe { baseElberexBean, error ->
                if (error != null || baseElberexBean.error != null) {
                    view.showNetworkError()
                } else if (baseElberexBean.success != null) {
                    // The rebuilt item is collapsed again, even if that row was expanded before.
                    val displayItem = NewsDisplayItem(
                        id = baseElberexBean.success.id,
                        owner = baseElberexBean.success.owner,
                        body = baseElberexBean.success.body,
                        isExpanded = false,
                        isNew = baseElberexBean.success.isNew,
                        createdAt = baseElberexBean.success.createdAt,
                        updatedAt = baseElberexBean.success.updatedAt,
                        editedAt = baseElberexBean.success.editedAt,
                        views = baseElberexBean.success.views,
                        likes = baseElberexBean.success.likes,
                        liked = baseElberexBean.success.isLiked,
                        comments = baseElberexBean.success.comments,
                        newComments = baseElberexBean.success.newComments
                    )
                    view.updateSingleItem(displayItem, position)
                }
            })
    }

    // Events of other types are ignored.
    override fun onEvent(event: AppEvent) {
        when(event) {
            is NewsUpdatedEvent -> {
                        updateSingleItem(event.itemPosition, event.itemId)
            }
            is NewsCommentsChanged -> {
                    updateSingleItem(event.itemPosition, event.itemId)
            }
            is NewsCommentsReaded -> {
                // Clears the new-comments mark locally by position, with no network call.
                view.dropNewComments(event.position)
            }
        }
    }
}
