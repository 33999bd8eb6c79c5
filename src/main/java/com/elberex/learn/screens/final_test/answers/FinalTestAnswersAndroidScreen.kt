/*
 * Wires the final test answers presenter, view and interactor into one screen that is routed
 * through LearnAndroidRouter. The screen is shown without an action bar and with the navigation
 * drawer locked.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class FinalTestAnswersAndroidScreen @Inject constructor(presenter: FinalTestAnswersPresenter, view: FinalTestAnswersAndroidView, interactor: FinalTestAnswersInteractor) : Screen<LearnAndroidRouter, FinalTestAnswersPresenter, FinalTestAnswersAndroidView, FinalTestAnswersInteractor, FinalTestAnswersArguments>(presenter, view, interactor), ContentScreen
{
    // Whether back navigation is allowed is left entirely to the presenter.
    override fun canGoBack(): Boolean {
        return presenter.canGoBack()
    }
}
