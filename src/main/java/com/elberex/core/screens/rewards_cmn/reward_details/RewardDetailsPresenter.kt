/*
 * Drives the reward details view from RewardDetailsArguments. setupView fills the card, and the
 * rewardAction code then picks which buttons, limits and award date are shown. The action button
 * either assigns the reward through the interactor (award or fine) or starts an optimistic revoke.
 * For a revoke, the reward is marked not awarded, added to the revoked repository and a cancel
 * snackbar is shown. The backend revoke runs only when that snackbar closes without user action,
 * and onCancelRevoke undoes the local revoke instead. Success paths post UpdateUserInfo on the
 * event bus.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@Suppress("DEPRECATION")
class RewardDetailsPresenter @Inject constructor(
   private val eventBus: MyTeamEventBus,
   private val userStorage: UserStorage
) : Presenter<BaseRouter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>() {

    /**
     * Fetched from the application's assembly at construction, not through the injected
     * constructor.
     */
    private val revokedRewardsRepository =
        BaseApp.getApplication().assembly.getInstance(RevokedRewardsRepository::class.java)

    /**
     * Set to the shown reward's id in setArguments, and stays -1 until a reward with a positive id
     * is shown.
     */
    var badgeId = -1

    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * Setup runs only when the view is constructed and reward.id is above 0. Otherwise the
     * arguments are stored but nothing is drawn.
     */
    override fun setArguments(arguments: RewardDetailsArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            if (view.isConstructed() && it.reward.id > 0) {
                view.showCard()
                badgeId = it.reward.id
                setupView(arguments.reward)
                // Viewing a new reward marks its assignment as seen and starts a sync.
                if (it.reward.isNew) interactor.dropIsNew(it.reward.assignmentId)
                view.showView()
            }
        }
    }

    /**
     * Reads rewardAction from the stored arguments, so super.setArguments must have run first.
     */
    private fun setupView(reward: Reward) {
        if (reward.isAwarded) {
            // A missing comment or assigner name is shown as an empty string.
            view.showComment(reward.comment ?: "", reward.assignerName ?: "", reward.assignerType)
            view.setChiefIcon(reward.assignerAvatar)
        }

        // The same icon URL fills both the origin and medium sizes.
        view.setRewardIcon(Image().apply { origin = reward.icon; medium = reward.icon })

        view.setRewardDescription(reward.description)

        view.setRewardTitle(reward.name)

        val rewardPoints = reward.scores
        view.setPoints(rewardPoints)
        // Zero counts as positive, so a 0-point reward gets the positive background.
        if(rewardPoints >= 0){
            view.setPositivePointsBackground()
        }
        else{
            view.setNegativePointsBackground()
        }

        if (reward.hideCategory) {
            view.hideCategoryField()
        } else {
            // With a null category name, the category field is left as it was, neither set nor
            // hidden.
            if (reward.categoryName != null) {
                view.setCategory(reward.categoryName ?: "")
            }
        }

        // Any other action code matches no branch and leaves the buttons and rewarded title in
        // their default state.
        when (arguments.rewardAction) {
            // No award, fine or revoke action
            0 -> {
                view.hideAwardButton()
                if (!reward.isAwarded) {
                    view.lockRewardIcon()
                    view.hideRewardedTitle()
                } else {
                    // An awarded reward without an awardDate shows no rewarded title or date.
                    reward.awardDate?.let { awardDate ->
                        view.showRewardedTitle()
                        view.showRewardedDate()
                        view.setRewardedDate(awardDate)
                    }
                }
            }

            // Award action
            1 -> {
                view.setRewardTextAwardToButton()
                prepareViewForAssign(reward)
            }

            // Fine action
            2 -> {
                view.setRewardTextFineToButton()
                prepareViewForAssign(reward)
            }

            // Revoke action
            -1 -> {
                if (!reward.isAwarded) {
                    view.lockRewardIcon()
                    view.hideRewardedTitle()
                    view.hideAwardButton()
                } else {
                    reward.awardDate?.let { awardDate ->
                        view.showRewardedTitle()
                        view.showRewardedDate()
                        view.setRewardedDate(awardDate)
                    }

                    // Revoke button only for a boss and only when online
                    if (reward.canReject && arguments.isUserBoss && interactor.isOnline()) {
                        view.setRevokeTextToButton()
                        view.showAwardButton()
                    } else {
                        view.hideAwardButton()
                    }
                }
            }
        }
    }

    /**
     * Shared by the award and fine actions. It hides earlier award info, then shows the button and
     * comment input only if the reward is unlimited or has uses left. For example, a limited
     * reward with remainCount 0 shows the zero-limit notice and hides the button.
     */
    private fun prepareViewForAssign(reward: Reward) {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        if (reward.isLimited) {
            if (reward.remainCount > 0) {
                view.showLimitCount(reward.remainCount, arguments.rewardAction)
                view.showAwardButton()
                view.showEditCommentView()
            } else {
                view.showLimitZeroCount(arguments.rewardAction)
                view.hideAwardButton()
            }
        } else {
            view.showAwardButton()
            view.showEditCommentView()
            view.hideLimitCount()
        }
    }

    /**
     * Switches the card to its no-remaining-uses state and posts RefreshRewards so the rewards
     * data gets refreshed.
     */
    fun setupLimitReached() {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        view.hideEditCommentView()
        view.showLimitZeroCount(arguments.rewardAction)
        view.hideAwardButton()
        eventBus.fireEventOnUiThread(RefreshRewards())
    }

    fun onCloseClick() {
        back()
    }

    /**
     * byUser false commits the revoke on the backend, and byUser true shows the award button, date
     * and title again. The revoked repository entry is removed only after the backend revoke
     * succeeds.
     */
    fun onSnackbarClose(byUser: Boolean, reward: Reward) {
        // If snackbar closing is not by user - revoke reward on backend side
        if (!byUser) {
            val assignmentId = reward.assignmentId ?: 0
            addDisposable(
                interactor.revokeAward(assignmentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { bean, throwable ->
                        when {
                            throwable != null -> {
                                view.showConnectionError()
                            }

                            // An error bean is checked before success. A bean with neither an
                            // error nor a success value does nothing.
                            bean.isError() -> {
                                view.handleError(bean.error)
                            }

                            bean.success != null -> {
                                eventBus.fireEventOnUiThread(UpdateUserInfo())
                                revokedRewardsRepository.remove(assignmentId)
                            }
                        }
                    }
            )
        } else {
            view.showAwardButton()
            view.showRewardedDate()
            view.showRewardedTitle()
        }
    }

    /**
     * Undoes the local part of a revoke started in onRewardActionClick: the reward is awarded
     * again, its repository entry is dropped and user info is refreshed. No backend call is made.
     */
    fun onCancelRevoke(reward: Reward) {
        reward.isAwarded = true
        revokedRewardsRepository.remove(reward.assignmentId ?: 0)
        eventBus.fireEventOnUiThread(UpdateUserInfo())
    }

    fun onRewardActionClick() {
        // Does nothing when userId is null, whatever the action.
        arguments.userId?.let { userId ->
            val reward = arguments.reward
            when (arguments.rewardAction) {
                1,
                2 -> {
                    analyticService.sendGiveBadgeEvent()
                    // The hierarchy event is sent only when a managerId is given and differs from
                    // the current user's id.
                    if (arguments.managerId != null && userStorage.user.id != arguments.managerId) {
                        analyticService.sendGiveBadgeHierarchyEvent()
                    }
                    addDisposable(
                        interactor.assignReward(
                            badgeId = reward.id,
                            userId = userId,
                            comment = view.getComment()
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { view.fadeInProgress() }
                            .doFinally { view.fadeOutProgress() }
                            .subscribe { bean, throwable ->
                                when {
                                    throwable != null -> {
                                        view.showConnectionError()
                                    }

                                    bean.isError() -> {
                                        view.handleError(bean.error)
                                    }

                                    bean.success != null -> {
                                        eventBus.fireEventOnUiThread(UpdateUserInfo())
                                        // A negative score picks the warning message, and zero or
                                        // more picks the award message.
                                        if(reward.scores < 0){
                                            view.showWarnSuccessFullyAdded()
                                        }
                                        else{
                                            view.showAwardSuccessFullyAdded()
                                        }
                                        if (reward.isLimited) {
                                            // remainCount is lowered on the Reward held in
                                            // arguments and is not reloaded from the server.
                                            reward.remainCount = reward.remainCount - 1
                                        }
                                        router.back()
                                    }
                                }
                            }
                    )
                }
                -1 -> {
                    analyticService.sendCancelBadgeEvent()
                    if (arguments.managerId != null && userStorage.user.id != arguments.managerId) {
                        analyticService.sendCancelBadgeHierarchyEvent()
                    }
                    // The revoke is optimistic: the state changes locally and the snackbar appears
                    // at once, while the backend call waits for onSnackbarClose.
                    reward.isAwarded = false
                    revokedRewardsRepository.add(reward.assignmentId ?: 0, true)
                    view.hideBottomSheet()
                    view.showCancelSnackbar(reward)
                }
            }
        }
    }

    fun getDescription(): String {
        // Reads from arguments, so setArguments must have run first.
        return arguments.reward.description
    }
}
