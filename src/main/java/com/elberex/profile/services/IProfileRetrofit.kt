/*
 * Declares the profile module's HTTP endpoints for Retrofit: profile edits and password checks,
 * profile and dashboard reads, achievements (ratings and badges), likes, and personal-data
 * questionnaires. Calls that return Single are lazy RxJava streams that run on subscribe, while
 * the suspend ones are awaited from coroutines; ProfileApiService wraps these calls. Paths have no
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.requests.personal_data.SectionsPersonalDataResponse
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.JsonElement

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IProfileRetrofit {
    /**
     * Takes a ready-made JSON body and returns the response type directly, not wrapped in
     * BaseElberexBean.
     */
    @POST("user")
    fun changeProfile(@Body json: JsonElement): Single<ChangeProfileResponse>

    @POST("user/update-password")
    suspend fun updatePassword(@Body body: JsonElement): BaseElberexBean<PasswordUpdateResponse, Any>

    @POST("user/validate-old-password")
    suspend fun validateOldPassword(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /**
     * Same endpoint as getUserProfile; withGroups defaults to 1, and a Kotlin default only applies
     * at Kotlin call sites.
     */
    @GET("profile")
    fun getUserInfo(@Query("withGroups") withGroups: Int = 1): Single<BaseElberexBean<ProfileBean, Any>>

    @GET("profile")
    suspend fun getUserProfile(@Query("withGroups") withGroups: Int = 1): BaseElberexBean<ProfileBean, Any>

    @GET("achievements/ratings")
    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any>>

    @GET("achievements/badges")
    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any>>

    /**
     * Both ids are substituted into the URL path, so ratingId 3 and userId 42 request
     * achievements/rating/3/user/42/badges.
     */
    @GET("achievements/rating/{ratingId}/user/{userId}/badges")
    fun userRating(@Path("ratingId") ratingId: Int,
                   @Path("userId") userId: Int): Single<BaseElberexBean<UserRatings, Any>>

    @POST("discover/likes")
    fun like(@Body likes: JsonElement): Single<BaseElberexBean<Int, Any>>

    @GET("dashboard")
    suspend fun getProfile(): BaseElberexBean<ProfileWidgets, Any>

    @GET("personal_data/questions")
    fun getPersonalDataSections(): Single<SectionsPersonalDataResponse>

    /**
     * Each MultipartBody.Part in the list goes out as its own part of one multipart request; the
     * parts carry their own names, since Retrofit requires the annotation to give none for this
     * type.
     */
    @Multipart
    @POST("personal_data/answers")
    fun sendPersonalData(@Part multipartBody: List<MultipartBody.Part>):  Single<SendPersonalDataResponse>
}
