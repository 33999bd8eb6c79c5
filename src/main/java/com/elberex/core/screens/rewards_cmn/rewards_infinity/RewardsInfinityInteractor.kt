/*
 * Loads rewards and their categories from RewardsApiService and reshapes each reply into a
 * RewardsWithCategoryResponse. getRewards picks one endpoint from its flags: rating with a user,
 * user materials for type 0 or -1, assignable rewards split by score sign for types 2 and 1,
 * otherwise the general list. Every branch casts the reply's success to Badges and keeps only
 * categories referenced by at least one kept badge, so categories with no badges never reach the
 * caller.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Badges
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class RewardsInfinityInteractor @Inject constructor(
        private val api: RewardsApiService
) : Interactor() {

    /**
     * Arms are tested top to bottom, so isRating wins over type, and a null userId always takes
     * the general endpoint whatever type or isRating say; managerId is used only by the
     * user-materials call.
     */
    fun getRewards(type: Int, userId: Int?, isRating: Boolean, managerId: Int): Single<RewardsWithCategoryResponse> {
        return when {
            isRating && (userId != null) -> api.getRatingBadgeUser(userId).map {

                // If success is not Badges the cast throws inside map, which the returned Single
                // delivers as an error rather than a value.
                val badges = (it.success as Badges).badges
                // A set of the badges' category ids makes each membership check in the category
                // filter constant time.
                val ids = badges.map { it.categoryId }.toSet()
                val categories = (it.success as Badges).categories.filter {
                    ids.contains(it.id)
                }
                RewardsWithCategoryResponse(badges, categories)
            }
            (userId != null) && (type == 0 || type == -1) -> api.getUserMaterials(userId, managerId).map {
                val badges = (it.success as Badges).badges
                val ids = badges.map { it.categoryId }.toSet()
                val categories = (it.success as Badges).categories.filter {
                    ids.contains(it.id)
                }
                RewardsWithCategoryResponse(badges, categories)
            }
            (userId != null) && (type == 2) -> api.getRewardForAssign(userId).map {
                // Type 2 keeps only negative scores, e.g. -5 is kept and 0 dropped; type 1 below
                // keeps scores >= 0, so a score of 0 counts on the award side.
                val badges = (it.success as Badges).badges.filter {
                    it.scores < 0
                }
                val ids = badges.map { it.categoryId }.toSet()
                val categories = (it.success as Badges).categories.filter {
                    ids.contains(it.id)
                }
                RewardsWithCategoryResponse(badges, categories)
            }
            (userId != null) && (type == 1) -> api.getRewardForAssign(userId).map {
                val badges = (it.success as Badges).badges.filter {
                    it.scores >= 0
                }
                val ids = badges.map { it.categoryId }.toSet()
                val categories = (it.success as Badges).categories.filter {
                    ids.contains(it.id)
                }
                RewardsWithCategoryResponse(badges, categories)
            }
            else -> api.getRewardsWithCategory().map {
                val badges = (it.success as Badges).badges
                val ids = badges.map { it.categoryId }.toSet()
                val categories = (it.success as Badges).categories.filter {
                    ids.contains(it.id)
                }
                RewardsWithCategoryResponse(badges, categories)
            }
        }
    }
}
