/*
 * Declares the Retrofit HTTP endpoints for achievements: the rating list, one rating's paged
 * users, a user's details in a rating, badges, clearing the badges' new flag, and rating
 * conditions. All but one return an RxJava Single.
 */
package com.elberex.rating.services

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.rating.services.dtos.ConditionsResponse
import com.elberex.rating.services.dtos.RatingResponse
import com.elberex.rating.services.dtos.RatingUserResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RatingRetrofitApi {

    @GET("achievements/ratings")
    fun getRatings(): Single<RatingsResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null offset or limit sends
     * no value for that parameter.
     */
    @GET("achievements/ratings/{ratingId}/users")
    fun getRating(@Path("ratingId") ratingId: Int,
                  @Query("offset") offset: Int?,
                  @Query("limit") limit: Int?): Single<BaseElberexBean<RatingResponse, Any>>

    @GET("achievements/rating/{ratingId}/user/{userId}/details")
    fun getRatingBadgeUser(@Path("ratingId") ratingId: Int,
                           @Path("userId") userId: Int): Single<RatingUserResponse>

    @GET("achievements/badges")
    fun getRewards(): Single<RewardsWithCategoryResponse>

    /**
     * Uses the same endpoint as getRewards but parses the reply into RewardsResponse and returns a
     * Retrofit Call, which the caller must execute or enqueue.
     */
    @GET("achievements/badges")
    fun getRewardsResponse(): Call<RewardsResponse>

    /**
     * The caller builds the JSON body, and the reply's type arguments are wildcards, so no
     * specific payload type is declared.
     */
    @POST("achievements/badges/clear-is-new")
    fun sendRewardIsNew(@Body body: JsonObject): Single<BaseElberexBean<*, *>>

    @GET("achievements/ratings/{ratingId}/conditions")
    fun getConditions(@Path("ratingId") ratingId: Int): Single<ConditionsResponse>
}
