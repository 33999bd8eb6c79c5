/*
 * Serves the news feed screen by combining the API service, stored user data, a messages context
 * service for local file downloads, and an admin channel provider for unread counts. Network
 * methods pass through to NewsFeedApiService, reshaping arguments where the endpoint needs a list
 * or an array. File and space checks delegate to the context service. The new-news counter
 * provider is not injected; it is looked up once from the application's assembly.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.message_chat.service.MessagesInteractorContextSevice
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class NewsFeedInteractor @Inject constructor(
    private val newsFeedApiService: NewsFeedApiService,
    private val userStorage: UserStorage,
    private val contextInteractor: MessagesInteractorContextSevice,
    private val adminChannelProvider: MessagesProvider
) : Interactor() {
    /**
     * This is resolved while the object is constructed, so the application instance must already
     * exist when this interactor is created.
     */
    private val isNewNewsFeedCounterProvider =
        BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)

    /**
     * pageCount is the page size, not a number of pages. A null value falls back to the service
     * default of 20.
     */
    fun getNews(pageCount: Int?, pageNumber: Int): Single<BaseElberexBean<News, Any?>> {
        return newsFeedApiService.getNewsPage(pageCount, pageNumber)
    }

    fun sendSurveyResult(
        newsId: Int,
        answerId: Int
    ): Single<BaseElberexBean<NewsItem, Any?>> {
        // The single answer is wrapped in a one-element list, so each call sends exactly one
        // answer.
        return newsFeedApiService.updateSurveyResult(newsId, listOf(answerId))
    }

    fun removeItem(newsId: Int): Single<BaseElberexBean<Int, Any?>> {
        return newsFeedApiService.removeNewsItem(newsId)
    }

    fun getItem(itemId: Int): Single<BaseElberexBean<NewsItem, Any?>> {
        return newsFeedApiService.getSingleItem(itemId)
    }

    fun isUserBoss(): Boolean {
        // The check reads the currently stored user's role on every call, so a role change is seen
        // without caching.
        return userStorage.user.role == User.Role.BOSS
    }

    fun hasFreeSpace(fileSize: Long): Boolean {
        return contextInteractor.hasFreeSpace(fileSize)
    }

    fun isFileDownloaded(file: UploadedFile): Boolean {
        return contextInteractor.isFileDownloaded(file)
    }

    fun getFileDownloadedPath(file: UploadedFile): String {
        return contextInteractor.getFileDownloadedPath(file)
    }

    fun loadFile(file: UploadedFile) : Single<String> {
        return contextInteractor.loadFile(file)
    }

    fun getUnreadCount() : Int{
        return adminChannelProvider.getUnreadCount()
    }

    fun sendNotNew(droppedNewIds: Set<Int>): Single<BaseElberexBean<Int, Any?>> {
        // Because the ids arrive as a Set, each id appears once in the array sent.
        return newsFeedApiService.sendWatchedFlag(droppedNewIds.toTypedArray())
    }

    fun toggleLike(newsId: Int): Single<BaseElberexBean<Int, Any?>> {
        return newsFeedApiService.toggleLike(newsId)
    }

    fun clearIsNew() {
        // This resets only the local counter. No request is made here.
        isNewNewsFeedCounterProvider.resetCounter()
    }
}
