/*
 * Puts together the injected presenter, view and interactor as one Screen, with no action bar, the
 * navigation drawer locked and the display kept on while it is shown. A back press goes to the
 * presenter.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED,
    keepScreenOn = OptionValue.ENABLED
)
class ProgramVideoAndroidScreen @Inject constructor(
    presenter: ProgramVideoPresenter,
    view: ProgramVideoAndroidView,
    interactor: ProgramVideoInteractor
) : Screen<LearningProgramsRouter, ProgramVideoPresenter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(
    presenter,
    view,
    interactor
),
    ContentScreen {

    /**
     * Tells the presenter about the back press, then always returns false, so leaving the screen
     * depends on what the presenter does.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
