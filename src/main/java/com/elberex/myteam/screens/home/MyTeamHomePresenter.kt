/*
 * After the base showing step, switches the title to the other-team text when arguments say the
 * team isn't the current user's.
 */
package com.elberex.myteam.screens.home

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamHomePresenter :
    Presenter<MyTeamAndroidRouter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>() {

    override fun showed() {
        super.showed()
        if (arguments != null && !arguments!!.currentUserTeam) {
            view.setAnotherTeamTitle()
        }
    }
}
