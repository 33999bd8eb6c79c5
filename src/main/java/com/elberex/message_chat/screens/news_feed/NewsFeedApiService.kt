/*
 * Wraps a Retrofit interface for the news feed endpoints: paging news, loading, creating, updating
 * and removing items, survey answers, watched flags, likes, comments, and multipart uploads of
 * images and files. The base class is built from the base URL, OkHttp client and event bus, and
 * getServiceClass tells it which interface type to use; every method then calls through
 * retrofitService. Most calls return an RxJava Single, while the two comment calls are suspend
 * functions. Both upload methods treat the UploadedFile url as a local Uri whose path names the
 * file on disk.
 */
package com.elberex.message_chat.screens.news_feed

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.RequestHelper
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody

class NewsFeedApiService @Inject constructor(@BaseUrl baseUrl: String,
                                             val okHttpClient: OkHttpClient,
                                             eventBus: AppEventBus,
                                             val requestHelper: RequestHelper
) : RetrofitInteractorService<NewsFeedRetrofitService>(baseUrl, okHttpClient, eventBus) {

    /**
     * Used only when getNewsPage is given a null perPage.
     */
    private val perPageDefault = 20

    /**
     * Supplies the Retrofit interface type that the generic base class works with for
     * retrofitService.
     */
    override fun getServiceClass(): Class<NewsFeedRetrofitService> {
        return NewsFeedRetrofitService::class.java
    }

    fun getNewsPage(perPage: Int?, pageNumber: Int): Single<BaseElberexBean<News, Any?>> {
        // The endpoint takes the page number first and the page size second. For example,
        // getNewsPage(null, 3) requests page 3 with 20 items.
        return retrofitService.news(pageNumber, perPage ?: perPageDefault)
    }

    fun getSingleItem(itemId: Int): Single<BaseElberexBean<NewsItem, Any?>> {
        return retrofitService.getSingleItem(itemId)
    }

    fun removeNewsItem(itemId: Int): Single<BaseElberexBean<Int, Any?>> {
        return retrofitService.remove(itemId)
    }

    fun createNewsItem(item: NewsBody): Single<BaseElberexBean<NewsItem, Any?>> {
        return retrofitService.postItem(item)
    }

    fun updateNewsItem(itemId: Int, item: NewsBody): Single<BaseElberexBean<NewsItem, Any?>> {
        return retrofitService.updateNewsItem(itemId, item)
    }

    fun updateSurveyResult(surveyItemId: Int, answers: List<Int>): Single<BaseElberexBean<NewsItem, Any?>> {
        return retrofitService.updateSurveyResult(surveyItemId, answers)
    }

    fun sendWatchedFlag(ids: Array<Int>): Single<BaseElberexBean<Int, Any?>> {
        return retrofitService.sendWatchedFlag(ids)
    }

    /**
     * Unlike the news list, the page size here has no default. All three values go to the endpoint
     * unchanged.
     */
    suspend fun getCommentsPage(newsId: Int, pageNumber: Int, perPage: Int): BaseElberexBean<CommentsBean, Any?> {
        return retrofitService.getCommentsList(newsId, pageNumber, perPage)
    }

    suspend fun sendComment(newsId: Int, body: CommentBody): BaseElberexBean<Comment, Any?> {
        return retrofitService.sendComment(newsId, body)
    }

    fun sendImages(image: UploadedFile): Single<BaseElberexBean<UploadedFile, Any?>> {
        // Only the path of the parsed url is used. Here it supplies nothing but file.name, which
        // becomes the form-data filename.
        val file = File(Uri.parse(image.url).path)

        // The request body is built by requestHelper from the raw url and may be null.
        val imagePart = requestHelper.getImageRequestBody(image.url)

        // When requestHelper returns null, no part is built and uploadImage receives null.
        val body = imagePart?.let {
            MultipartBody.Part.createFormData("file", file.name, it)
        }
        return retrofitService.uploadImage(body)
    }

    fun sendFile(file: UploadedFile): Single<BaseElberexBean<UploadedFile, Any?>> {
        val data = File(Uri.parse(file.url).path)
        // The MIME type found for the file's extension is mapped back to an extension string, and
        // that string is what gets parsed as the media type below. An unknown extension yields "".
        val extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data.extension)
        val extensionType = MimeTypeMap.getSingleton().getExtensionFromMimeType(extension) ?: ""

        // toMediaTypeOrNull returns null for any string that does not parse as a type/subtype, so
        // the body then carries no content type.
        val fileBody = data.asRequestBody(extensionType.toMediaTypeOrNull())
        // Only the name sent to the server is transliterated. The content is still read from the
        // original path.
        val filename = Transliterate.transliterate(data.name)
        val requestBody: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file",
            filename,
            fileBody
        )
        return retrofitService.uploadFile(requestBody)
    }

    fun toggleLike(newsId: Int): Single<BaseElberexBean<Int, Any?>> {
        // The endpoint takes an array of ids, so the single id is wrapped.
        return retrofitService.toggleLikes(arrayOf(newsId))
    }
}
