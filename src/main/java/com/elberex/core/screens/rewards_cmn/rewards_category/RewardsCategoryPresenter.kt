/*
 * Turns the rewards in the screen arguments into ComponentData rows for the grid. It also handles
 * taps on those rows. showed rebuilds the rows each time the screen is shown. Each reward becomes
 * one row of components; which ones depend on whether it is awarded, new or commented, and on the
 * details mode. For non-boss users a header with the total awarded scores is put first. A tap
 * clears the reward's new flag and records it through the interactor. It can send an analytics
 * event and then opens the details screen.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class RewardsCategoryPresenter @Inject constructor(
    val errorDescProvider: ErrorDescProvider,
    val stringProvider: StringProvider,
    val colorProvider: ColorProvider,
    private val analyticService: RatingAnalyticService
) : ListPresenter<BaseRouter,
        RewardsCategoryAndroidView,
        RewardsCategoryInteractor,
        RewardsCategoryScreenArguments>(),
    OnComponentClickListener {

    /**
     * Supplied from outside through setRefreshListener; onRefresh does nothing until it is set.
     */
    private var refreshListener: (() -> Unit)? = null

    override fun showed() {
        super.showed()

        updateRewardsFromArguments()
    }

    /**
     * Expects the row to carry an ItemComponent wrapping a Reward, as every row built in
     * updateRewardsFromArguments does except the header.
     */
    override fun onClick(componentData: ComponentData) {
        val reward: Reward = (componentData
            .data[ItemComponent::class.java] as? ItemComponent)
            ?.value as Reward

        // The flag is changed on the Reward object itself, and the id is reported once, before the
        // details screen opens.
        if (reward.isNew) {
            reward.isNew = false
            interactor.sendRewardIsNew(reward)
        }

        // The analytics event is sent only when the screen was opened from the module named
        // "rating".
        if (arguments.fromModuleName == "rating") {
            analyticService.sendBadgeDetailsClickEvent()
        }

        router.startRewardDetailsScreen(
            rewardData = (componentData
                .data[ItemComponent::class.java] as? ItemComponent)
                ?.value as Reward,
            isBoss = arguments.isBoss,
            screenType = arguments.details,
            userId = arguments.userId,
            managerId = arguments.managerId
        )
    }

    override fun onRefresh() {
        refreshListener?.invoke()
    }

    /**
     * When arguments or their rewards are null, nothing is sent to the view and the current rows
     * stay.
     */
    fun updateRewardsFromArguments() {
        arguments
            ?.rewards
            ?.let { argumentsRewards ->
                if (argumentsRewards.isEmpty()) {
                    (view as RewardsCategoryAndroidView).setData(emptyList())
                    // An empty list shows the empty state with no header, even for non-boss users.
                    return
                }

                val data = mutableListOf<ComponentData>()

                // total scores of awarded rewards, shown in the header
                var totalScores = 0
                // Only awarded rewards count: scores 10 (awarded), 5 (not awarded) and 20
                // (awarded) give a total of 30 for the header title.
                arguments
                    ?.rewards
                    ?.filter { isEarned -> isEarned.isAwarded }
                    ?.forEach { reward ->
                        totalScores += reward.scores
                    }

                argumentsRewards.forEach { item ->
                    val currentRewardList = ComponentData()

                    // In details modes 1 and 2 the comment and new markers are left out, and every
                    // reward is shown unlocked.
                    if (item.comment.isNullOrEmpty().not()
                        && arguments.details != 1
                        && arguments.details != 2
                    ) {
                        currentRewardList += HasCommentComponent
                    }

                    if (item.isNew
                        && arguments.details != 1
                        && arguments.details != 2
                    ) {
                        currentRewardList += IsNewComponent
                    }

                    // Image and error-stub components are added to every reward, locked or not.
                    currentRewardList += ImageComponent(
                        image = Image().apply { origin = item.icon }
                    )

                    currentRewardList += ImageErrorDescComponent(
                        errorDesc = errorDescProvider.materialStub
                    )

                    // Awarded rewards, and all rewards in modes 1 and 2, show score and name; the
                    // rest get only the lock marker.
                    if (item.isAwarded
                        || arguments.details == 1
                        || arguments.details == 2
                    ) {
                        currentRewardList += TitleDescriptionComponent(
                            title = if (item.scores > 0) "+" + item.scores else item.scores.toString(),
                            description = item.name,
                            descriptionColor = if (item.isAwarded) colorProvider.getHighEmphasisColor()
                            else colorProvider.getDisabledColor()
                        )

                        if (!item.hideCategory) {
                            currentRewardList += CategoryComponent(
                                category = item.categoryName ?: ""
                            )
                        }
                    } else {
                        currentRewardList += IsLockComponent
                    }

                    // Added last to every reward row; onClick reads the Reward back from this
                    // component.
                    currentRewardList += ItemComponent(item)

                    data.add(currentRewardList)
                }

                // The header holds an IsGroupComponent, so the adapter gives it the header view
                // type.
                if (!arguments.isBoss) {
                    val headerReceivedRewards = ComponentData()
                    headerReceivedRewards += IsGroupComponent
                    val title = stringProvider.getResultsWidgetTitle(totalScores)
                    // The subtitle is read through the view's context, so the view must already be
                    // attached to the presenter.
                    val subTitle = (view as RewardsCategoryAndroidView).context.getString(
                        R.string.achievements_badges_you_received_title_text
                    )
                    headerReceivedRewards += TitleDescriptionComponent(
                        title = title,
                        description = subTitle
                    )
                    // It goes at index 0 because the view's span lookup lets only position 0 span
                    // the full width.
                    data.add(0, headerReceivedRewards)
                }

                (view as RewardsCategoryAndroidView).setData(
                    data = data
                )
            }
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setRefreshListener(listener: (() -> Unit)) {
        refreshListener = listener
    }
}
