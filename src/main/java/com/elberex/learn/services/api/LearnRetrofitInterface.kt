/*
 * Declares the Retrofit endpoints of the learning module, all under the trainings path and
 * resolved against the Retrofit instance's base URL. Most endpoints come in two forms. A
 * Call-returning method does nothing until the caller executes or enqueues it. A suspend method
 * returns the parsed body directly and, by Retrofit's rules, throws on a non-2xx reply. GET
 * methods read a whole resource, POST methods to the same path send a JSON body of ids, and the
 * send methods upload statistics.
 */
package com.elberex.learn.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.learn.services.api.dto.ScormStatisticUpdateResponse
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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface LearnRetrofitInterface {

    /**
     * Returns the full category list. Its twin categoriesAsync hits the same path but parses the
     * reply into BaseElberexBean with Categories, so both types must match the server format.
     */
    @GET("trainings")
    @Headers("Content-Type: application/json")
    fun getCategories(): Call<TrainingCategoriesResponse>

    @GET("trainings")
    suspend fun categoriesAsync(): BaseElberexBean<TrainingCategoriesResponse.Categories, Any>

    /**
     * Posts to the same path as getCategories with a JSON body of ids. The suspend twin below
     * parses the reply into a different class, TrainingsAndCategoriesResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("trainings")
    fun getSpecificTrainings(
        @Body ids: JsonElement
    ): Call<TrainingAndCategoriesResponse>

    @Headers("Content-Type: application/json")
    @POST("trainings")
    suspend fun categoriesByIdAsync(
        @Body ids: JsonElement
    ): TrainingsAndCategoriesResponse

    /**
     * Both update methods read trainings/updates and parse TrainingUpdateResponse; the suspend
     * form just drops the Call wrapper.
     */
    @GET("trainings/updates")
    @Headers("Content-Type: application/json")
    fun getActualTrainings(): Call<TrainingUpdateResponse>

    @GET("trainings/updates")
    suspend fun getUpdatedAtContentAndStatistics(): TrainingUpdateResponse


    /**
     * The two statistic fetches parse different types: TrainingStatisticResponse here, and a
     * BaseElberexBean list of TrainingStatisticUpdateDto in the suspend form.
     */
    @GET("trainings/statistic")
    @Headers("Content-Type: application/json")
    fun getStatistic(): Call<TrainingStatisticResponse>

    @GET("trainings/statistic")
    suspend fun getStatisticAsync(): BaseElberexBean<List<TrainingStatisticUpdateDto>, Any>

    @Headers("Content-Type: application/json")
    @POST("trainings/statistic")
    fun getStatisticById(
        @Body ids: JsonElement
    ): Call<TrainingStatisticResponse>

    @Headers("Content-Type: application/json")
    @POST("trainings/statistic")
    suspend fun getStatisticByIdAsync(
        @Body ids: JsonElement
    ): TrainingsStatisticUpdateResponse


    @Deprecated("use sendTrainingStatistics")
    @Headers("Content-Type: application/json")
    @POST("trainings/update-statistic")
    fun sendTrainingStatistic(
        @Body trainingStatistic: JsonElement
    ): Call<TrainingStatisticUpdateResponse>

    /**
     * Unlike the Call-based method above, this one declares no Content-Type header and leaves the
     * body's content type to the converter.
     */
    @POST("trainings/update-statistic")
    suspend fun sendTrainingStatistics(
        @Body trainingStatistic: JsonElement
    ): TrainingStatisticUpdateResponse

    /**
     * The suspend form gets the bean itself, while getScormsStatistic wraps the same type in a
     * Call.
     */
    @GET("trainings/statistic/scorm")
    suspend fun getScormsStatisticAsync(): BaseElberexBean<List<ScormStatisticDto>, Any>

    @GET("trainings/statistic/scorm")
    @Headers("Content-Type: application/json")
    fun getScormsStatistic(): Call<BaseElberexBean<List<ScormStatisticDto>, Any>>

    @Headers("Content-Type: application/json")
    @POST("trainings/statistic/scorm")
    fun getScormsStatisticById(
        @Body ids: JsonElement
    ): Call<BaseElberexBean<List<ScormStatisticDto>, Any>>

    /**
     * Returns ScormStatisticResponse, its own class with the same BaseElberexBean list shape as
     * the Call form's result.
     */
    @Headers("Content-Type: application/json")
    @POST("trainings/statistic/scorm")
    suspend fun getScormsStatisticByIdAsync(
        @Body ids: JsonElement
    ): ScormStatisticResponse

    @Headers("Content-Type: application/json")
    @POST("trainings/update-statistic/scorm")
    fun sendScormStatistic(
        @Body scormStatistic: JsonElement
    ): Call<ScormStatisticUpdateResponse>

    @POST("trainings/update-statistic/scorm")
    suspend fun sendScormStatistics(
        @Body scormStatistic: JsonElement
    ): ScormStatisticUpdateResponse

    @Headers("Content-Type: application/json")
    @POST("trainings/final-tests")
    fun sendFinalTestStatistic(
        @Body finalTestStatistic: JsonElement
    ): Call<FinalTestStatisticUpdateResponse>

    @POST("trainings/final-tests")
    suspend fun sendFinalTestStatistics(
        @Body finalTestStatistic: JsonElement
    ): FinalTestStatisticUpdateResponse

    /**
     * Takes a JsonObject rather than a JsonElement, so the body must be a JSON object and not a
     * bare array. It has no Call-based twin.
     */
    @POST("trainings/clear-is-new")
    suspend fun sendIsNew(
        @Body ids: JsonObject
    ): BaseElberexBean<Int, Any>
}
