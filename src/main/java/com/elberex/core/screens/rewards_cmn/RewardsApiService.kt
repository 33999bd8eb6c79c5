/*
 * Wraps the RewardRetrofitApi Retrofit interface: write calls build a JSON object body from their
 * arguments, and read calls pass ids straight to the interface. Results come back as RxJava
 * Singles, except the plain rewards list, which is a raw Retrofit Call. The inherited
 * retrofitService is typed by the interface that getServiceClass names. The rating-badge lookup
 * chains two requests: it fetches the ratings first, then requests the user's badges for the first
 * rating.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class RewardsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<RewardRetrofitApi>(baseUrl, okClient, eventBus) {

    override fun getServiceClass(): Class<RewardRetrofitApi> {
        return RewardRetrofitApi::class.java
    }

    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ): Single<BaseElberexBean<Int, Any>> {
        val body = JsonObject()
        body.addProperty("badge_id", badgeId)
        body.addProperty("user_id", userId)
        body.addProperty("comment", comment)
        return retrofitService.assignReward(body)
    }

    /**
     * Revocation is keyed by the id of one specific assignment, not by badge id, so callers must
     * keep the assignment id returned for a user's badge.
     */
    fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> {
        val body = JsonObject()
        body.addProperty("badge_assignment_id", assignmentId)
        return retrofitService.revokeAward(body)
    }

    fun getRewardsWithCategory(): Single<RewardsWithCategoryResponse> {
        return retrofitService.getRewardsWithCategory()
    }
    fun getRewardForAssign(userId: Int) : Single<RewardsWithCategoryResponse> {
        return retrofitService.getRewardForAssign(userId)
    }

    /**
     * Unlike the other methods, this returns a Call that has not run yet, so the caller must
     * execute or enqueue it.
     */
    fun getRewardsResponse(): Call<RewardsResponse> {
        return retrofitService.getRewardsResponse()
    }

    fun getUserMaterials(userId: Int, managerId: Int): Single<RewardsWithCategoryResponse> {
        return retrofitService.getMaterialsForUser(userId, managerId)
    }

    // Takes the first rating and loads the user's badges for it
    fun getRatingBadgeUser(userId: Int): Single<RewardsWithCategoryResponse> {
        // The cast to RatingsResponse.Data throws if success holds another type, and ratings[0]
        // throws on an empty list. Inside map, either exception becomes the Single's error, and
        // the second request is not made.
        return retrofitService.getRatings()
            .map { response: RatingsResponse -> (response.success as RatingsResponse.Data).ratings[0] }
            .flatMap { response ->
                retrofitService.getRatingBadgeUser(response.id, userId)
            }
    }

    fun getSingleReward(badgeId: Int): Single<RewardsWithCategoryResponse> {
        return retrofitService.getSingleReward(badgeId)
    }
}
