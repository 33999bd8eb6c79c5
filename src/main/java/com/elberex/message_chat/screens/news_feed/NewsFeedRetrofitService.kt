/*
 * Declares the HTTP API behind the news feed: listing and fetching items, creating, editing and
 * removing them, survey answers, image and file uploads, comments, likes and the not-new flag.
 * Most calls return an RxJava Single, while the two comment calls are suspend functions that must
 * be called from a coroutine.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.perPageCount
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints for news. Every response is wrapped in BaseElberexBean, which carries either
 * success or error.
 */
interface NewsFeedRetrofitService {

    /**
     * Without arguments this requests page 1 with 20 items per page.
     */
    @GET("news/")
    fun news(
        @Query("page") page: Int = 1,
        @Query("per_page") per_page: Int = 20
    ): Single<BaseElberexBean<News, Any?>>

    @GET("news/item/{id}")
    fun getSingleItem(
        @Path("id") id: Int
    ): Single<BaseElberexBean<NewsItem, Any?>>

    @POST("news/")
    fun postItem(
        @Body item: NewsBody
    ): Single<BaseElberexBean<NewsItem, Any?>>

    /**
     * Removal goes through a GET request on the item path, not a DELETE.
     */
    @GET("news/item/{id}/remove")
    fun remove(@Path("id") id: Int): Single<BaseElberexBean<Int, Any?>>

    @POST("news/item/{id}")
    fun updateNewsItem(@Path("id") id: Int, @Body item: NewsBody): Single<BaseElberexBean<NewsItem, Any?>>

    /**
     * The body is a JSON list of chosen answer ids, and the response is the updated item.
     */
    @POST("news/item/{id}/survey")
    fun updateSurveyResult(
        @Path("id") id: Int,
        @Body answers: List<Int>
    ): Single<BaseElberexBean<NewsItem, Any?>>

    /**
     * Sent as multipart form data; the image part may be null, unlike the file part below.
     */
    @Multipart
    @POST("news/images")
    fun uploadImage(@Part image: MultipartBody.Part?): Single<BaseElberexBean<UploadedFile, Any?>>

    @Multipart
    @POST("news/files")
    fun uploadFile(@Part file: MultipartBody.Part): Single<BaseElberexBean<UploadedFile, Any?>>

    /**
     * Page size defaults to the shared perPageCount, not the fixed 20 used by news.
     */
    @GET("news/item/{id}/comments")
    suspend fun getCommentsList(
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = perPageCount
    ): BaseElberexBean<CommentsBean, Any?>

    @POST("news/item/{id}/comments")
    suspend fun sendComment(@Path("id") id: Int, @Body comment: CommentBody): BaseElberexBean<Comment, Any?>

    /**
     * Takes an array of item ids in the body, so several items can be toggled in one request.
     */
    @POST("news/like")
    fun toggleLikes(@Body ids: Array<Int>): Single<BaseElberexBean<Int, Any?>>

    /**
     * Marks the given item ids as no longer new; used by the presenter's saveNotNewIds.
     */
    @POST("news/not_new")
    fun sendWatchedFlag(@Body ids: Array<Int>): Single<BaseElberexBean<Int, Any?>>
}
