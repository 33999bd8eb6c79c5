/*
 * When badgeId is set, the reward is loaded by that id before the arguments are passed to the base
 * screen. Without a badgeId the arguments go straight through. A load error shows a connection
 * error and closes the screen through the presenter. A null reward leaves the arguments unset and
 * shows nothing.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RewardDetailsScreen @Inject constructor(
   presenter: RewardDetailsPresenter,
   view: RewardDetailsView,
   interactor: RewardDetailsInteractor
) : Screen<BaseRouter, RewardDetailsPresenter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>(
    presenter,
    view,
    interactor
), ContentScreen {
    override fun setArguments(args: RewardDetailsArguments?) {
        val badgeId = args?.badgeId
        if (args != null && badgeId != null) {
            addDisposable(
                interactor.getReward(badgeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { reward, throwable ->
                        when {
                            throwable != null -> {
                                view.showConnectionError()
                                presenter.onCloseClick()
                            }
                            reward != null -> {
                                // The fetched reward is written into the same arguments object
                                // before it is passed on.
                                super.setArguments(args.apply {
                                    this.reward = reward
                                })
                            }
                        }
                    }
            )
        } else {
            super.setArguments(args)
        }
    }
}
