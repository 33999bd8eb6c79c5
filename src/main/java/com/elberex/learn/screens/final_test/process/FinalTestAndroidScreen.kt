/*
 * Assembles the final-test presenter, view and interactor into one screen that takes
 * TestArguments. The annotation hides the action bar, keeps the display on and locks the
 * navigation drawer. Back presses go to the presenter.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class FinalTestAndroidScreen @Inject constructor(
    presenter: FinalTestPresenter,
    view: FinalTestAndroidView,
    interactor: FinalTestInteractor
) : Screen<LearnAndroidRouter, FinalTestPresenter, FinalTestAndroidView, FinalTestInteractor, TestArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    /**
     * The presenter's onBackClick runs first. The method then returns false, so the back press is
     * never reported as allowed here, and whatever follows is left to the presenter.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()

        return false
    }

}
