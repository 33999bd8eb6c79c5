/*
 * Assembles the grid-answers screen from an injected presenter, Android view and interactor,
 * routed by LearningProgramsRouter and typed to its own arguments class. It shows no action bar
 * and locks the navigation drawer.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED,
)
class LearningProgramsMaterialTestGridAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestGridAnswersPresenter,
    view: LearningProgramsMaterialTestGridAnswersAndroidView,
    interactor: LearningProgramsMaterialTestGridAnswersInteractor,
) : Screen<
    LearningProgramsRouter,
    LearningProgramsMaterialTestGridAnswersPresenter,
    LearningProgramsMaterialTestGridAnswersAndroidView,
    LearningProgramsMaterialTestGridAnswersInteractor,
    LearningProgramsMaterialTestGridAnswersArguments,
>(
    presenter,
    view,
    interactor
),
    ContentScreen {

    /**
     * Each back request runs the presenter's onEndClick handling instead of plain back navigation,
     * and the method always answers false.
     */
    override fun canGoBack(): Boolean {
        presenter.onEndClick()
        return false
    }
}
