/*
 * Wraps a Retrofit endpoint interface as suspend methods for learning programs, materials,
 * longread pages, tests, feedback and SCORM statistics. The Retrofit proxy (retrofitService) and
 * the Gson instance both come from the RetrofitInteractorService base class, which this class
 * configures through getServiceClass and createGson. Many wrappers take a list of ids, place it as
 * a JSON array under one key of a JsonObject, and send that body along with a page number. Many
 * also pass the decoded response to ErrorChecker.checkError before returning it. The nested
 * interface declares the HTTP paths, methods, query parameters and bodies behind each wrapper.
 */
package com.elberex.learningprograms.services

import com.elberex.authorization.beans.requests.UpdateApkResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.AnswerDtoDeserializer
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsUpdateResponse
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticListDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdatedAtListDto
import com.elberex.learningprograms.data.api.response.LongreadPagesFilesResponse
import com.elberex.learningprograms.data.api.response.LongreadPagesUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticResponse
import com.elberex.learningprograms.data.api.response.MaterialsResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticMetaResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialsUpdateResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionsResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestSectionsResponse
import com.elberex.learningprograms.data.api.response.ProgramStatisticsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * baseUrl, okHttpClient and eventBus are handed straight to the base class. errorChecker is kept
 * here to inspect the decoded responses of the calls that use it.
 */
@Singleton
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<LearningProgramsApiService.ILearningProgramsRetrofit>(baseUrl, okHttpClient, eventBus) {
    /**
     * The ids become the request body: ids [3, 7] give {"learning_programs":[3,7]}, while
     * module_id and page travel as query parameters. checkError runs on the decoded response
     * before it is returned, so the caller receives the response only if that call does not throw.
     */
    suspend fun getLearningPrograms(moduleId: Int, ids: List<Int>, page: Int): LearningProgramsResponse {
        val json = JsonObject()
        json.add("learning_programs", gson.toJsonTree(ids))
        val response = retrofitService.getLearningPrograms(moduleId, json, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Sends the same body shape as getLearningPrograms, but to learning-programs/stat, and runs
     * checkError before returning.
     */
    suspend fun getProgramStatistic(moduleId: Int, ids: List<Int>, page: Int): ProgramStatisticsResponse {
        val json = JsonObject()
        json.add("learning_programs", gson.toJsonTree(ids))
        val response = retrofitService.getProgramStatistics(moduleId, json, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Sends no body, only module_id and page. The also block runs checkError on the response and
     * then yields that same response.
     */
    suspend fun getLearningProgramsUpdates(moduleId: Int, page: Int): LearningProgramsUpdateResponse =
        retrofitService.getLearningProgramsUpdates(moduleId, page)
            .also { errorChecker.checkError(it) }

    /**
     * Returns the same response type as getLearningProgramsUpdates but reads it from
     * learning-programs/stat/updates.
     */
    suspend fun getProgramStatisticUpdates(moduleId: Int, page: Int): LearningProgramsUpdateResponse =
        retrofitService.getProgramStatisticUpdates(moduleId, page)
            .also { errorChecker.checkError(it) }

    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun getMaterials(page: Int): MaterialsResponse =
        retrofitService.getMaterials(page)
            .also { errorChecker.checkError(it) }

    /**
     * Ids go under the "materials" key, so [5] gives {"materials":[5]}, and the response is
     * checked before returning.
     */
    suspend fun getMaterials(ids: List<Int>, page: Int): MaterialsResponse {
        val json = JsonObject()
        json.add("materials", gson.toJsonTree(ids))
        val response = retrofitService.getMaterials(json, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * The response is returned as received, without a checkError pass, so inspecting its status is
     * left to the caller.
     */
    suspend fun getMaterialsUpdate(page: Int): MaterialsUpdateResponse =
        retrofitService.getMaterialsUpdate(page)

    /**
     * Uses the same "materials" body as the id-based getMaterials overload, but posts it to
     * materials/stat.
     */
    suspend fun getMaterialsStatistic(ids: List<Int>, page: Int): MaterialsStatisticMetaResponse {
        val json = JsonObject()
        json.add("materials", gson.toJsonTree(ids))
        val response = retrofitService.getMaterialsStatistic(json, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Ids go under the "longreads" key. This method returns the response without checkError, while
     * getLongreadPageStatisticUpdate below builds the same body and does check its response.
     */
    suspend fun getLongreadPageStatistic(ids: List<Int>, page: Int): BaseElberexBean<LongreadPageStatisticListDto, Any> {
        val json = JsonObject()
        json.add("longreads", gson.toJsonTree(ids))
        return retrofitService.getLongreadPagesStatistic(json, page)
    }

    /**
     * Posts to the stat/updates variant of the longread statistic endpoint and runs checkError on
     * the result.
     */
    suspend fun getLongreadPageStatisticUpdate(ids: List<Int>, page: Int): BaseElberexBean<LongreadPageUpdatedAtListDto, Any> {
        val json = JsonObject()
        json.add("longreads", gson.toJsonTree(ids))
        return retrofitService.getLongreadPagesStatisticUpdatedAt(json, page)
            .also { errorChecker.checkError(it) }
    }

    /**
     * Sends only the page number and checks the response before returning it.
     */
    suspend fun getMaterialsStatisticUpdate(page: Int): MaterialsStatisticUpdateResponse =
        retrofitService.getMaterialsStatisticUpdate(page)
            .also { errorChecker.checkError(it) }

    /**
     * The request body comes from the json helper, filled by a closure object given the materials
     * list. The key names are set by that closure class, not in this method. The response is
     * returned without checkError.
     */
    suspend fun sendMaterialsStatistic(materials: List<JsonObject>): MaterialsStatisticMetaResponse =
        retrofitService.sendMaterialStatistic(json { LearningProgramsApiServiceSendMaterialsStatisticClosure2(materials).invoke(this) })

    /**
     * Posts the item ids to learning-programs/stat/clear-is-new for the given module. The body is
     * built by a closure object, and the response's data type is Int.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun sendIsNew(moduleId: Int, items: List<Int>): BaseElberexBean<Int, Any> =
        retrofitService.sendIsNew(moduleId = moduleId, materials = json { LearningProgramsApiServiceSendIsNewClosure2(items).invoke(this) })
            .also { errorChecker.checkError(it) }

    /**
     * Calls sendDropChecked, which posts to materials/stat/clear-is-checked. Unlike sendIsNew, no
     * module_id is sent.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun sendIsChecked(items: List<Int>): BaseElberexBean<Int, Any> =
        retrofitService.sendDropChecked(materials = json { LearningProgramsApiServiceSendIsCheckedClosure2(items).invoke(this) })
            .also { errorChecker.checkError(it) }

    /**
     * Test ids go under the "tests" key. This method and getMaterialTestSections build the same
     * body and differ only in endpoint, and neither passes its response through checkError.
     */
    suspend fun getMaterialTestQuestions(ids: List<Int>, page: Int): ProgramMaterialTestQuestionsResponse {
        val json = JsonObject()
        json.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestions(json, page)
    }

    suspend fun getMaterialTestSections(ids: List<Int>, page: Int): ProgramMaterialTestSectionsResponse {
        val json = JsonObject()
        json.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestionSections(json, page)
    }

    /**
     * Returns the interface class that the base class uses for retrofitService.
     */
    override fun getServiceClass(): Class<ILearningProgramsRetrofit> = ILearningProgramsRetrofit::class.java

    /**
     * Starts from the base GsonBuilder and adds a deserializer for AnswerDTO. The deserializer
     * receives a lambda rather than a Gson instance, so this service's gson property is read only
     * when the lambda runs, after this builder has been returned.
     */
    override fun createGson(): GsonBuilder =
        super.createGson()
            .registerTypeAdapter(
                AnswerDTO::class.java,
                AnswerDtoDeserializer { this@LearningProgramsApiService.gson }
            )

    /**
     * The feedback list is turned into the body by a closure object and posted with module_id.
     * checkError runs on the Int-typed response.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun sendFeedback(moduleId: Int, feedback: List<FeedbackLightDto>): BaseElberexBean<Int, Any> =
        retrofitService.sendFeedback(moduleId = moduleId, feedbackList = json { LearningProgramsApiServiceSendFeedbackClosure2(feedback).invoke(this) })
            .also { errorChecker.checkError(it) }

    /**
     * programId fills the {programId} path segment and page is a query parameter. The response is
     * returned without checkError.
     */
    suspend fun getFeedback(programId: Int, page: Int): BaseElberexBean<FeedbackListResponse, Any> =
        retrofitService.getFeedback(programId, page)

    /**
     * The moduleId argument fills the {programId} path segment of the endpoint. No page is sent.
     */
    suspend fun getCurrentUserFeedback(moduleId: Int): BaseElberexBean<FeedbackSingleResponse, Any> =
        retrofitService.getCurrentUserFeedback(moduleId)

    suspend fun getLongreadPagesFiles(ids: List<Int>, page: Int? = 0): LongreadPagesFilesResponse =
        retrofitService.getLongreadPagesFiles(body = json { "longreads" to gson.toJsonTree(ids) }, page = page)

    /**
     * Builds the same body as getLongreadPagesFiles but posts it to
     * materials/longreads/pages/updates. Null page handling is the same.
     */
    suspend fun getLongreadPagesUpdatedAt(ids: List<Int>, page: Int? = 0): LongreadPagesUpdateResponse =
        retrofitService.getLongreadPagesUpdatedAt(body = json { "longreads" to gson.toJsonTree(ids) }, page = page)

    /**
     * Unlike the other paged wrappers here, page defaults to 1. The body comes from the json
     * helper filled by a closure object given the ids.
     */
    suspend fun getScormStatisticByMaterialIds(ids: List<Int>, page: Int = 1): MaterialScormStatisticResponse =
        retrofitService.getScormStatisticByMaterialIds(ids = json { LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(ids).invoke(this) }, page = page)

    /**
     * Each member maps one HTTP call, with its path relative to the base URL handed to the
     * service. The wrappers above reach these members through retrofitService.
     */
    interface ILearningProgramsRetrofit {
        // Declares the JSON Content-Type explicitly, as only some of the POST endpoints here do.
        // The body is the JsonObject built by the wrapper.
        @POST("learning-programs")
        @Headers("Content-Type: application/json")
        suspend fun getLearningPrograms(
            @Query("module_id") moduleId: Int,
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): LearningProgramsResponse

        @GET("learning-programs/updates")
        suspend fun getLearningProgramsUpdates(
            @Query("module_id") moduleId: Int,
            @Query("page") page: Int
        ): LearningProgramsUpdateResponse

        @POST("learning-programs/stat")
        suspend fun getProgramStatistics(
            @Query("module_id") moduleId: Int,
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): ProgramStatisticsResponse

        // Returns the same response type as learning-programs/updates.
        @GET("learning-programs/stat/updates")
        suspend fun getProgramStatisticUpdates(@Query("module_id") moduleId: Int, @Query("page") page: Int): LearningProgramsUpdateResponse

        @GET("materials")
        suspend fun getMaterials(@Query("page") page: Int): MaterialsResponse

        // Uses the same path as the GET above but with POST and an id body, so both overloads
        // reach one resource through different HTTP methods.
        @POST("materials")
        @Headers("Content-Type: application/json")
        suspend fun getMaterials(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialsResponse

        @GET("materials/updates")
        suspend fun getMaterialsUpdate(
            @Query("page") page: Int
        ): MaterialsUpdateResponse

        @POST("materials/stat")
        @Headers("Content-Type: application/json")
        suspend fun getMaterialsStatistic(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialsStatisticMetaResponse

        // The response is typed as BaseElberexBean with an Any second type argument rather than as
        // a dedicated response class.
        @POST("materials/longreads/pages/stat")
        suspend fun getLongreadPagesStatistic(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageStatisticListDto, Any>

        @POST("materials/longreads/pages/stat/updates")
        suspend fun getLongreadPagesStatisticUpdatedAt(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageUpdatedAtListDto, Any>

        @GET("materials/stat/updates")
        suspend fun getMaterialsStatisticUpdate(
            @Query("page") page: Int
        ): MaterialsStatisticUpdateResponse

        // The singular "update" path is distinct from the GET materials/stat/updates endpoint
        // above.
        @POST("materials/stat/update")
        suspend fun sendMaterialStatistic(
            @Body materials: JsonObject,
        ): MaterialsStatisticMetaResponse

        @POST("learning-programs/stat/clear-is-new")
        suspend fun sendIsNew(@Query("module_id") moduleId: Int, @Body materials: JsonObject): BaseElberexBean<Int, Any>

        @POST("materials/stat/clear-is-checked")
        suspend fun sendDropChecked(@Body materials: JsonObject): BaseElberexBean<Int, Any>

        @POST("materials/tests/questions")
        suspend fun getMaterialTestQuestions(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): ProgramMaterialTestQuestionsResponse

        @POST("materials/tests/sections")
        suspend fun getMaterialTestQuestionSections(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): ProgramMaterialTestSectionsResponse

        @POST("learning-programs/feedback")
        suspend fun sendFeedback(@Query("module_id") moduleId: Int, @Body feedbackList: JsonObject): BaseElberexBean<Int, Any>

        @GET("learning-programs/{programId}/feedback")
        suspend fun getFeedback(@Path("programId") programId: Int, @Query("page") page: Int): BaseElberexBean<FeedbackListResponse, Any>

        @GET("learning-programs/{programId}/feedback/current-user-feedback")
        suspend fun getCurrentUserFeedback(@Path("programId") programId: Int): BaseElberexBean<FeedbackSingleResponse, Any>

        // page is Int? here, so a null value from the wrapper drops the query parameter.
        @POST("materials/longreads/pages/files")
        suspend fun getLongreadPagesFiles(@Body body: JsonObject, @Query("page") page: Int?): LongreadPagesFilesResponse

        @POST("materials/longreads/pages/updates")
        suspend fun getLongreadPagesUpdatedAt(@Body body: JsonObject, @Query("page") page: Int?): LongreadPagesUpdateResponse

        @Headers("Content-Type: application/json")
        @POST("check-version")
        suspend fun getUpdatedVersion(@Body json: JsonElement): UpdateApkResponse

        // Takes a JsonElement body, so the wrapper's json result is passed as is, with page sent
        // as a query parameter.
        @POST("materials/scorm/list")
        suspend fun getScormStatisticByMaterialIds(@Body ids: JsonElement, @Query("page") page: Int): MaterialScormStatisticResponse
    }
}
