/*
 * Declares the navigation calls a profile screen's router must provide, each opening another
 * screen; subclasses supply the transitions on top of BaseRouter's wrapped Router.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.ResultType
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

abstract class BaseProfileAndroidRouter(router: Router<Screen<*, *, *, *, *>>) :
    BaseRouter(router) {
    abstract fun startTrainingDetails(id:Int)
    abstract fun startDownloadsScreen()
    abstract fun startResultsScreen(type: ResultType)
    abstract fun startMessages()
    abstract fun startProfileRewardsScreen(userId: Int)
    abstract fun startProfileSettingsScreen()
    abstract fun startRatingScreen()
}
