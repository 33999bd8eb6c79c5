/*
 * Handles the overlay's buttons. Close goes back, while warn and award open the rewards category
 * screen for the user and manager given in the arguments.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class FabsPresenter : Presenter<BaseRouter, FabsAndroidView, Interactor, FabsArg>() {

    fun onCloseClick() {
        router.back()
    }

    fun onWarnClick() {
        // Warn passes 2 and award passes 1 here; all other arguments are the same in both calls.
        router.startRewardsCategoryScreen(true, 2, null, arguments.userId, arguments.managerId)
    }

    fun onAwardClick() {
        router.startRewardsCategoryScreen(true, 1, null, arguments.userId, arguments.managerId)
    }
}
