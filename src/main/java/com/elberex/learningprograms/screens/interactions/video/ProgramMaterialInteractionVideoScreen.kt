/*
 * Assembles the video interaction screen from an injected presenter, view and interactor, typed by
 * the learning-programs router and by the arguments from which the presenter reads its material
 * and interaction ids.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Options enable keepScreenOn, disable the action bar and lock the navigation drawer for this
 * screen.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionVideoScreen @Inject constructor(
    presenter: ProgramMaterialInteractionVideoPresenter,
    view: ProgramMaterialInteractionVideoAndroidView,
    interactor: ProgramMaterialInteractionVideoInteractor
) : Screen<LearningProgramsRouter,
        ProgramMaterialInteractionVideoPresenter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(presenter, view, interactor), ContentScreen
