/*
 * Wires the rewards-category presenter, view and interactor into one Screen, and passes a refresh
 * callback through to the presenter.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class RewardsCategoryScreen @Inject constructor(
    presenter: RewardsCategoryPresenter,
    view: RewardsCategoryAndroidView,
    interactor: RewardsCategoryInteractor
) : Screen<
        BaseRouter,
        RewardsCategoryPresenter,
        RewardsCategoryAndroidView,
        RewardsCategoryInteractor,
        RewardsCategoryScreenArguments>(presenter, view, interactor) {

    /**
     * The presenter calls the listener from its onRefresh.
     */
    fun setRefreshListener(listener: (() -> Unit)) {
        presenter.setRefreshListener(listener)
    }
}
