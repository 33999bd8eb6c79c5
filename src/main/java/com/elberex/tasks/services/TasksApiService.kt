/*
 * Wraps the task backend's REST endpoints in suspend functions: each public method prepares its
 * arguments, calls the matching TasksRetrofit method on the retrofitService that
 * RetrofitInteractorService supplies, and returns the reply, mostly as a BaseElberexBean. Request
 * bodies are built with the json builder, sometimes by handing the builder to a separate closure
 * object. sendAnswers reshapes the raw error log into a list of failed field ids. uploadFile reads
 * a content uri into a multipart request whose upload progress is reported to the given listener.
 */
package com.elberex.tasks.services

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.FileUploadResponse
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TasksApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus,
        private val errorChecker: ErrorChecker,
) : RetrofitInteractorService<TasksApiService.TasksRetrofit>(
        baseUrl,
        okHttpClient,
        eventBus
) {

    /**
     * Tells the base class which Retrofit interface to instantiate as retrofitService.
     */
    override fun getServiceClass(): Class<TasksRetrofit> = TasksRetrofit::class.java

    // The error log (the failed answers) arrives as one object or as an array of them.
    override fun createGson(): GsonBuilder = super.createGson()
            .registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer())

    /**
     * Only the two paged list calls pass their reply to errorChecker.checkError; also returns the
     * same response object, so callers still receive it after the check.
     */
    suspend fun getTasksByPage(page: Int) = retrofitService
            .getTasksByPage(page)
            .also { errorChecker.checkError(it) }

    /**
     * The id fills the {id} path segment, even though the Retrofit parameter is named page.
     */
    suspend fun getTaskById(id: Int) = retrofitService.getTaskById(id)

    suspend fun getAnswersByPage(page: Int): AnswersResponse =
            retrofitService.getAnswersByPage(page).also { errorChecker.checkError(it) }

    /**
     * Both ids go into the URL path; value and comment reach the request body only through
     * TasksApiServiceValidateFieldClosure2, which is handed the builder.
     */
    suspend fun validateField(taskId: Int, fieldId: Int, value: String?, comment: String? = null) =
            retrofitService.validateField(taskId, fieldId, json {
                TasksApiServiceValidateFieldClosure2(value, comment).invoke(this)
            })

    suspend fun sendAnswers(
            id: Int,
            fields: Map<Int, Answer>?,
            timeAndLocationRequestPart: TimeAndLocationRequestPart?
    ): BaseElberexBean<TaskResponseDto, List<Int>>
    {
        // The raw reply types its error log as Map<String, Any>, so it is rebuilt below into the
        // List<Int> form this method's signature promises.
        val response = retrofitService.sendAnswers(
                id,
                json {
                    TasksApiServiceSendAnswersClosure2(timeAndLocationRequestPart, fields).invoke(this)
                })

        // The server reports failed answers as a list of objects whose numeric "id" comes back as Double
        return BaseElberexBean(
                response.success,
                response.error?.let {
                    ErrorBean<List<Int>>().apply {
                        code = it.code
                        message = it.message
                        // Entries that are not maps, that lack an id or whose id is not a Double
                        // are dropped, so a log of [{"id": 3.0}, {"id": "x"}] becomes [3]. A
                        // missing log, a missing "answers" key or a non-list "answers" value
                        // leaves log null.
                        log = it.log?.get("answers")?.let { answers ->
                            (answers as? List<*>)?.map { answeredField ->
                                (answeredField as? Map<*, *>)?.get("id")?.let { fieldId ->
                                    (fieldId as? Double)?.toInt()
                                }
                            }?.filterNotNull()
                        }
                    }
                }
        )
    }

    /**
     * Sends the body {"tasks": [id]}, a one-element array holding this single task.
     */
    suspend fun clearIsNew(id: Int) = retrofitService.clearIsNew(
            json {
                to("tasks", arrayOf(id))
            }
    )

    /**
     * Same shape as clearIsNew, but the single id goes under the "task_answers" key.
     */
    suspend fun clearIsNewAnswers(id: Int) = retrofitService.clearIsNewAnswersStatuses(json {
        to("task_answers", arrayOf(id))
    })

    suspend fun getAnswersDetails(id: Int) = retrofitService.getAnswersDetails(id)

    /**
     * value is a uri string. The request always carries an owner_id part, but a file part only
     * when the bytes could be read.
     */
    suspend fun uploadFile(
            id: Int,
            value: String?,
            listener: CountingRequestBody.ProgressListener?
    ): BaseElberexBean<FileUploadResponse, Any?> {
        val files: MutableList<MultipartBody.Part> = ArrayList()
        val context = BaseApp.getApplication()
        val contentResolver: ContentResolver? = context.contentResolver
        val uri = Uri.parse(value)
        val file = FileUtils.getFile(context, uri)
        // Falls back to reading the file directly when the content resolver cannot open the uri
        val buffer = if (contentResolver != null) runCatching {
            contentResolver
                    .openAssetFileDescriptor(uri, "r")
                    ?.createInputStream()
                    ?.readBytes()
        }.getOrElse { file.readBytes() } else
            null
        if (buffer != null) {
            // The part name is the uri text from its last dot onward, e.g. ".../photo.jpg" gives
            // ".jpg"; a uri whose last segment has no dot gives an empty name.
            val name =
                    uri.toString()
                            .let { it.substring(it.lastIndexOf(".").takeIf { dot -> dot > it.lastIndexOf("/") } ?: it.length) }
                            .run { Transliterate.transliterate(this) }

            // The MIME type comes from the extension of the resolved file, not from the uri. An
            // unknown extension becomes an empty string, which toMediaTypeOrNull turns into a null
            // media type.
            var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
            if (mimeType == null) mimeType = ""
            files.add(
                    MultipartBody.Part.createFormData(
                            "file",
                            name,
                            CountingRequestBody(mimeType.toMediaTypeOrNull(), buffer, listener)
                    )
            )
        }
        // This part is appended after the optional file part, so the multipart order is file
        // first, then owner_id.
        files.add(MultipartBody.Part.createFormData("owner_id", id.toString()))
        return retrofitService.fileUpload(files)
    }

    suspend fun getTimeInMillis() = retrofitService.getTimeInMillis()

    interface TasksRetrofit {

        // Both paged endpoints default to 20 items per page, and the wrappers above pass only the
        // page number.
        @GET("tasks")
        suspend fun getTasksByPage(
                @Query("page") page: Int,
                @Query("per-page") perPage: Int = 20
        ): TasksResponse

        @GET("tasks/{id}")
        suspend fun getTaskById(@Path("id") page: Int): BaseElberexBean<TaskResponseDto, Any>

        @GET("tasks/answers")
        suspend fun getAnswersByPage(
                @Query("page") page: Int,
                @Query("per-page") perPage: Int = 20
        ): AnswersResponse

        @POST("tasks/{task_id}/answers/{field_id}/validate")
        suspend fun validateField(
                @Path("task_id") taskId: Int,
                @Path("field_id") fieldId: Int,
                @Body json: JsonObject
        ): BaseElberexBean<Int, Any?>

        @POST("tasks/{task_id}/answers")
        suspend fun sendAnswers(
                @Path("task_id") id: Int,
                @Body json: JsonObject?
        ): BaseElberexBean<TaskResponseDto, Map<String, Any>>

        @POST("tasks/clear-is-new")
        suspend fun clearIsNew(@Body json: JsonObject): BaseElberexBean<Int, Any?>

        @POST("tasks/answers/statuses/clear-is-new")
        suspend fun clearIsNewAnswersStatuses(@Body json: JsonObject): BaseElberexBean<Int, Any?>

        @GET("tasks/answers/{answer_id}")
        suspend fun getAnswersDetails(
                @Path("answer_id") id: Int
        ): BaseElberexBean<AnswerDetailResponse, Any?>

        // Each Part in the list becomes its own multipart section, sent in list order.
        @POST("file/upload")
        @Multipart
        suspend fun fileUpload(
                @Part body: List<MultipartBody.Part>
        ): BaseElberexBean<FileUploadResponse, Any?>

        @GET("time")
        suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any?>
    }
}
