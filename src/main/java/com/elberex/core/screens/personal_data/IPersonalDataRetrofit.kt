/*
 * Declares the Retrofit endpoints of the personal-data questionnaire, each returning a
 * single-value Rx stream: fetching the question sections, submitting answers and validating one
 * answer.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.requests.personal_data.SectionsPersonalDataResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface IPersonalDataRetrofit {

    @GET("personal_data/questions")
    fun getPersonalDataSections(
    ): Single<SectionsPersonalDataResponse>

    /**
     * Answers go as multipart parts, so text answers and uploaded files can share one request.
     */
    @Multipart
    @POST("personal_data/answers")
    fun sendPersonalData(
            @Part formData: List<MultipartBody.Part>
    ): Single<SendPersonalDataResponse>

    /**
     * Sends one answer as a form field, with the question id placed in the path.
     */
    @FormUrlEncoded
    @POST("personal_data/{question_id}/validate")
    fun validate(@Path("question_id") id: Int,
                 @Field("answer") value: String
    ): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>>

}
