/*
 * Binds MaterialNotAvailablePresenter, MaterialNotAvailableView and MaterialNotAvailableInteractor
 * into one screen for LearningProgramsRouter, typed with MaterialNotAvailableArguments. The screen
 * shows no action bar and is marked as a ContentScreen, and its three parts arrive through
 * constructor injection.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class MaterialNotAvailableScreen @Inject constructor(
    presenter: MaterialNotAvailablePresenter,
    view: MaterialNotAvailableView,
    interactor: MaterialNotAvailableInteractor
) : Screen<LearningProgramsRouter, MaterialNotAvailablePresenter, MaterialNotAvailableView, MaterialNotAvailableInteractor, MaterialNotAvailableArguments>(
    presenter, view, interactor
), ContentScreen
