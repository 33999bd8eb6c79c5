/*
 * Gives the learning module typed access to training, category, statistic and update endpoints of
 * LearnRetrofitInterface. The suspend methods build a JSON body where needed with the inherited
 * gson, call retrofitService, and some pass the result to errorChecker before returning it. The
 * non-suspend methods return Retrofit Call objects, which the caller must execute or enqueue.
 * createGson supplies a builder with a custom AnswerDTO deserializer registered.
 */
package com.elberex.learn.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.learn.services.api.dto.ScormStatisticUpdateResponse
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticResponse
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesResponse
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingsStatisticUpdateResponse
import com.elberex.learn.services.api.requests_data.response.FinalTestStatisticUpdateResponse
import com.elberex.learn.services.api.requests_data.response.TrainingAndCategoriesResponse
import com.elberex.learn.services.api.requests_data.response.TrainingCategoriesResponse
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticResponse
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticUpdateResponse
import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Call
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected as a singleton; baseUrl, okClient and eventBus go straight to the generic base, while
 * errorChecker is kept for validating some responses.
 */
@Singleton
class LearnApiInteractorService @Inject constructor(
    @BaseUrl
    baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<LearnRetrofitInterface>(baseUrl, okClient, eventBus) {

    suspend fun getTrainingByIdAsync(
        trainings: List<Int>,
        categories: List<Int>
    ): TrainingsAndCategoriesResponse {
        // Empty lists are left out of the request body
        val jsonObject = JsonObject().apply {
            // Example: trainings [3, 5] with categories [] sends {"trainings":[3,5]} and no
            // categories key.
            if (trainings.isNotEmpty()) {
                add("trainings", gson.toJsonTree(trainings))
            }
            if (categories.isNotEmpty()) {
                add("categories", gson.toJsonTree(categories))
            }
        }
        val body = retrofitService.categoriesByIdAsync(jsonObject)
        // The body goes to errorChecker before it is returned, unlike the getters and senders
        // further down, which return without this step.
        errorChecker.checkError(body)
        return body
    }

    /**
     * Ids are wrapped under "items", so [1, 2] becomes {"items":[1,2]}; an empty list is still
     * sent as an empty array.
     */
    suspend fun getStatisticByIdAsync(ids: List<Int>): TrainingsStatisticUpdateResponse {
        val jsonObject = JsonObject().apply {
            val jsonTree = gson.toJsonTree(ids)
            add("items", jsonTree)
        }
        val body = retrofitService.getStatisticByIdAsync(jsonObject)
        errorChecker.checkError(body)
        return body
    }

    suspend fun getScormStatisticByIdAsync(ids: List<Int>): ScormStatisticResponse {
        val jsonObject = JsonObject().apply {
            val jsonTree = gson.toJsonTree(ids)
            add("items", jsonTree)
        }
        val body = retrofitService.getScormsStatisticByIdAsync(jsonObject)
        errorChecker.checkError(body)
        return body
    }

    suspend fun getUpdatedAtContentAndStatistics(): TrainingUpdateResponse {
        val body = retrofitService.getUpdatedAtContentAndStatistics()
        errorChecker.checkError(body)
        return body
    }

    /**
     * Unwraps success.categories directly, without passing the body to errorChecker.
     */
    suspend fun getAllTrainingsAsync(): List<TrainingCategoryDTO> {
        val body = retrofitService.categoriesAsync()
        return body.success.categories
    }

    suspend fun getStatisticAsync(): List<TrainingStatisticUpdateDto> {
        val body = retrofitService.getStatisticAsync()
        return body.success
    }

    suspend fun getScormStatisticAsync(): List<ScormStatisticDto> {
        val body = retrofitService.getScormsStatisticAsync()
        return body.success
    }

    /**
     * Returns an unexecuted Call, so no request is made until the caller executes or enqueues it.
     */
    fun getUpdates(): Call<TrainingUpdateResponse> = retrofitService.getActualTrainings()

    fun getAllTrainings(): Call<TrainingCategoriesResponse> = retrofitService.getCategories()

    fun getTrainingsStatistic(): Call<TrainingStatisticResponse> =
        retrofitService.getStatistic()

    fun getScormsStatistic(): Call<BaseElberexBean<List<ScormStatisticDto>, Any>> =
        retrofitService.getScormsStatistic()

    fun getTrainingsStatisticById(ids: List<Int>): Call<TrainingStatisticResponse> {
        val jsonObject = JsonObject().apply {
            add("items", gson.toJsonTree(ids))
        }

        return retrofitService.getStatisticById(jsonObject)
    }

    fun getScormStatisticById(ids: List<Int>): Call<BaseElberexBean<List<ScormStatisticDto>, Any>> {
        val jsonObject = JsonObject().apply {
            val jsonTree = gson.toJsonTree(ids)
            add("items", jsonTree)
        }
        return retrofitService.getScormsStatisticById(jsonObject)
    }

    /**
     * Parameter order is categories then trainings, the reverse of getTrainingByIdAsync. Both keys
     * are always written even when empty, so ([], [7]) sends {"trainings":[7],"categories":[]}.
     */
    fun getUpdatesById(
        categories: List<Int>,
        trainings: List<Int>
    ): Call<TrainingAndCategoriesResponse> {
        val jsonObject = JsonObject().apply {
            add("trainings", gson.toJsonTree(trainings))
            add("categories", gson.toJsonTree(categories))
        }
        return retrofitService.getSpecificTrainings(jsonObject)
    }

    /**
     * The DTO list is serialized under "items" and the raw response is returned without
     * errorChecker; the two senders below follow the same shape.
     */
    suspend fun sendTrainingStatistics(dtos: List<TrainingStatisticUpdateDto>): TrainingStatisticUpdateResponse {
        val jsonObject = JsonObject().apply {
            add("items", gson.toJsonTree(dtos))
        }
        return retrofitService.sendTrainingStatistics(jsonObject)
    }

    suspend fun sendScormStatistics(dtos: List<ScormStatisticDto>): ScormStatisticUpdateResponse {
        val jsonObject = JsonObject().apply {
            add("items", gson.toJsonTree(dtos))
        }
        return retrofitService.sendScormStatistics(jsonObject)
    }

    suspend fun sendFinalTestStatistics(dtos: List<FinalTestStatisticDto>): FinalTestStatisticUpdateResponse {
        val jsonObject = JsonObject().apply {
            add("items", gson.toJsonTree(dtos))
        }
        return retrofitService.sendFinalTestStatistics(jsonObject)
    }

    /**
     * Unlike the statistic senders, the ids go under "trainings", so [4] becomes
     * {"trainings":[4]}.
     */
    suspend fun sendIsNew(ids: List<Int>): BaseElberexBean<Int, Any> {
        val jsonObject = JsonObject().apply {
            add("trainings", gson.toJsonTree(ids))
        }

        return retrofitService.sendIsNew(jsonObject)
    }

    /**
     * Names LearnRetrofitInterface as the service class for the generic base.
     */
    override fun getServiceClass(): Class<LearnRetrofitInterface> =
        LearnRetrofitInterface::class.java

    /**
     * Parses the default fields of an answer first, then routes the polymorphic "answer" value
     * into one of two typed fields.
     */
    private inner class AnswerDtoDeserialaizer : JsonDeserializer<AnswerDTO> {

        /**
         * A plain Gson without this adapter, so parsing AnswerDTO here does not call back into
         * this deserializer and loop.
         */
        private val gson = Gson()

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): AnswerDTO {
            val dto = gson.fromJson(json, AnswerDTO::class.java)

            // "answer" is either an image object or a plain choice value
            val jsonObject = json.asJsonObject
            if (jsonObject.has("answer")) {
                val element = jsonObject.get("answer")
                // A missing or JSON-null answer leaves both imageAnswer and mcqAnswer as the
                // default parse set them.
                if (element != null && !element.isJsonNull) {
                    // {"answer":{...}} fills imageAnswer as a QuestionImage. {"answer":"B"} sets
                    // mcqAnswer to "B", and a number such as 2 becomes "2" through asString. A
                    // JSON array matches neither branch and is ignored.
                    if (element.isJsonObject) {
                        dto.imageAnswer = gson.fromJson(element, QuestionImage::class.java)
                    } else if (element.isJsonPrimitive) {
                        dto.mcqAnswer = element.asString
                    }
                }
            }


            return dto
        }

    }

    /**
     * Returns a fresh builder each call, with the AnswerDTO deserializer registered so answers use
     * the custom handling above.
     */
    override fun createGson(): GsonBuilder {
        return GsonBuilder()
            .registerTypeAdapter(AnswerDTO::class.java, AnswerDtoDeserialaizer())
    }
}
