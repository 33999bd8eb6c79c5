/*
 * Shows the drag-and-drop interaction full screen, with no action bar, the screen kept on and the
 * navigation drawer locked, and passes the presenter, view and interactor to the base Screen. Its
 * only state is the back-navigation flag, which the presenter sets.
 */
package com.elberex.learningprograms.screens.interactions.dnd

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
class ProgramMaterialInteractionDndScreen @Inject constructor(
    presenter: ProgramMaterialInteractionDndPresenter,
    view: ProgramMaterialInteractionDndAndroidView,
    interactor: ProgramMaterialInteractionDndInteractor
) :
    Screen<LearningProgramsRouter, ProgramMaterialInteractionDndPresenter, ProgramMaterialInteractionDndAndroidView, ProgramMaterialInteractionDndInteractor, ProgramMaterialInteractionDndScreenArgument>(
        presenter,
        view,
        interactor
    ),
    ContentScreen {

    /**
     * Starts false so back is blocked; the presenter turns it on in viewCreated for optional
     * interactions and in onBackClick just before back().
     */
    private var canGoBack = false

    override fun canGoBack(): Boolean = canGoBack

    fun setCanGoBack(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

}
