/*
 * Declares the Retrofit endpoints for competency tests: listing tests, fetching updated tests,
 * starting a test to get its questions, reading statistics and posting a user's result. Most paths
 * appear twice. One method returns an RxJava Single that emits the parsed body once, and the other
 * returns a Retrofit Call that the caller runs with execute or enqueue. Every response is wrapped
 * in BaseElberexBean with Any as its second type argument.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.core.data.api.BaseElberexBean
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** API для взаимодействия с методами тестирования компетенций */
interface CompetenciesApi {

    /**
     * The GET on this path takes no parameters, while the POST methods below reuse the same path
     * and send a body instead.
     */
    @GET("competencies/tests")
    fun tests(): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @GET("competencies/tests")
    fun testsCall(): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    /**
     * Posts to the same path as the GET, with a body whose only field is tests, a list of Int test
     * ids.
     */
    @POST("competencies/tests")
    fun getTestsByIdCall(
            @Body body: CompetenciesTestByIdResponse
    ): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    @POST("competencies/tests")
    fun getTestsById(
            @Body body: CompetenciesTestByIdResponse
    ): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @GET("competencies/tests/updates")
    fun updates(): Single<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>>

    @GET("competencies/tests/updates")
    fun updatesCall(): Call<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>>

    /**
     * The id fills the {id} segment, so id 7 requests competencies/tests/7/start.
     */
    @GET("competencies/tests/{id}/start")
    fun questionsByTestId(@Path("id") id: Int): Single<BaseElberexBean<CompetenciesTestQuestionsResponse, Any>>

    @GET("competencies/tests/stat")
    fun getTestsStatistic(): Single<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    @GET("competencies/tests/stat")
    fun getAllTestsStatisticCall(): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    /**
     * Uses the same stat path as the two GETs, but narrows it with a body of Int test ids.
     */
    @POST("competencies/tests/stat")
    fun getTestsStatisticCall(
            @Body body: CompetenciesTestByIdResponse
    ): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    /**
     * Posts the result to competencies/tests/{id}. The body's fields go out under complete_date
     * and user_results, and each result's answers go under user_answers.
     */
    @POST("competencies/tests/{id}")
    fun sendTestStatistic(
        @Path("id") id: Int,
        @Body body: CompetenciesSendStatisticBody
    ): Single<BaseElberexBean<CompetenciesSendStatisticDto, Any>>

    @POST("competencies/tests/{id}")
    fun sendTestStatisticCall(
            @Path("id") id: Int,
            @Body body: CompetenciesSendStatisticBody
    ): Call<BaseElberexBean<CompetenciesSendStatisticDto, Any>>
}
