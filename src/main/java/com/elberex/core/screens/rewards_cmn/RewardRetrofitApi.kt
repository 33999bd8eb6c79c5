/*
 * Retrofit declarations for badge, rating and team-member endpoints, resolved against the base URL
 * of the Retrofit instance that creates this interface. Most calls return an RxJava Single that
 * emits one parsed response or an error. getRewardsResponse alone returns a Call, which the caller
 * has to execute or enqueue. Two methods share GET achievements/badges but parse the body into
 * different response types. Assign and remove post a raw JsonObject, so the caller builds the
 * field names.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RewardRetrofitApi {
    @GET("achievements/badges")
    fun getRewardsResponse(): Call<RewardsResponse>

    @GET("achievements/badges")
    fun getRewardsWithCategory(): Single<RewardsWithCategoryResponse>

    @POST("achievements/badges/users/assign")
    fun assignReward(@Body assignData: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("achievements/badges/users/remove")
    fun revokeAward(@Body assignData: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("achievements/badges/user/{userId}/available")
    fun getRewardForAssign(@Path("userId") userId: Int): Single<RewardsWithCategoryResponse>

    @GET("achievements/rating/{ratingId}/user/{userId}/badges")
    fun getRatingBadgeUser(
        @Path("ratingId") ratingId: Int,
        @Path("userId") userId: Int
    ): Single<RewardsWithCategoryResponse>

    /**
     * limit=1 and offset=0 are fixed in the path, so at most one assignment is requested for the
     * badge.
     */
    @GET("achievements/badge/{badge_id}/assignments?limit=1&offset=0")
    fun getSingleReward(@Path("badge_id") rewardId: Int): Single<RewardsWithCategoryResponse>

    /**
     * userId fills the path segment, and managerID is sent as the manager_id query parameter.
     */
    @GET("myteam/employees/{userId}/info")
    fun getMaterialsForUser(@Path("userId") userId: Int, @Query("manager_id") managerID: Int): Single<RewardsWithCategoryResponse>

    @GET("achievements/ratings")
    fun getRatings(): Single<RatingsResponse>
}
