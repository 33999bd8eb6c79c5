/*
 * Passes the news-editing presenter's requests straight to NewsFeedApiService and returns each
 * service Single unchanged. It adds no scheduling, caching or mapping, so callers choose threads
 * and unwrap the BaseElberexBean response themselves.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class NewsEditInteractor @Inject constructor(
    private val newsFeedApiService: NewsFeedApiService
) : Interactor() {

    fun publishNew(item: NewsBody): Single<BaseElberexBean<NewsItem, Any?>> {
        return newsFeedApiService.createNewsItem(item)
    }

    fun getItem(itemId: Int): Single<BaseElberexBean<NewsItem, Any?>> {
        return newsFeedApiService.getSingleItem(itemId)
    }

    fun updateItem(newsId: Int, item: NewsBody): Single<BaseElberexBean<NewsItem, Any?>> {
        return newsFeedApiService.updateNewsItem(newsId, item)
    }

    /**
     * Both upload methods receive an UploadedFile whose url the presenter set to a picked path.
     * The success value of the returned bean is the uploaded file that goes into the NewsBody.
     */
    fun uploadImage(image: UploadedFile): Single<BaseElberexBean<UploadedFile, Any?>> {
        return newsFeedApiService.sendImages(image)
    }

    fun uploadFile(file: UploadedFile): Single<BaseElberexBean<UploadedFile, Any?>> {
        return newsFeedApiService.sendFile(file)
    }
}
