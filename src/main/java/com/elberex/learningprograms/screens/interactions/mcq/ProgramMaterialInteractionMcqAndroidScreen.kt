/*
 * Combines the MCQ presenter, view and interactor into one Screen routed by LearningProgramsRouter
 * and fed ProgramMaterialInteractionMcqArguments. It is shown without an action bar, keeps the
 * display on and locks the navigation drawer. Back navigation reports a flag that only
 * setCanGoBack changes.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionMcqAndroidScreen
@Inject constructor(
        presenter: ProgramMaterialInteractionMcqPresenter,
        view: ProgramMaterialInteractionMcqAndroidView,
        interactor: ProgramMaterialInteractionMcqInteractor
) : Screen<
        LearningProgramsRouter,
        ProgramMaterialInteractionMcqPresenter,
        ProgramMaterialInteractionMcqAndroidView,
        ProgramMaterialInteractionMcqInteractor,
        ProgramMaterialInteractionMcqArguments>(
                presenter,
                view,
                interactor
        ), ContentScreen {

    // Starts false, so canGoBack() reports false until setCanGoBack(true) is called.
    private var canGoBack: Boolean = false

    fun setCanGoBack(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

    // Reports the stored flag rather than deciding from screen state.
    override fun canGoBack(): Boolean = canGoBack
}
