/*
 * A screen that wires the final test details presenter, view and interactor together. It has no
 * action bar and a locked navigation drawer. Back presses are routed into the presenter.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class FinalTestDetailsAndroidScreen @Inject constructor(
    presenter: FinalTestDetailsPresenter,
    view: FinalTestDetailsAndroidView,
    interactor: FinalTestDetailsInteractor
) :
    Screen<LearnAndroidRouter, FinalTestDetailsPresenter, FinalTestDetailsAndroidView, FinalTestDetailsInteractor, FinalTestDetailsArguments>(
        presenter,
        view,
        interactor
    ), ContentScreen {

    /**
     * A back press runs the same endClick the view's end button triggers, and always answers
     * false.
     */
    override fun canGoBack(): Boolean {
        presenter.endClick()
        return false
    }
}
