/*
 * Declares the answers screen by binding an injected presenter, Android view and interactor into a
 * Screen typed with LearningProgramsRouter and the answers arguments class. The screen is also
 * marked as a ContentScreen.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * These options lock the navigation drawer and turn off the action bar for this screen.
 */
@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class LearningProgramsMaterialTestAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestAnswersPresenter,
    view: LearningProgramsMaterialTestAnswersAndroidView,
    interactor: LearningProgramsMaterialTestAnswersInteractor
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestAnswersPresenter, LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(
    presenter,
    view,
    interactor
), ContentScreen
