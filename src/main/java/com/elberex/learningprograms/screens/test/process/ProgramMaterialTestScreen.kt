/*
 * Test screen for program material, with the action bar option disabled and the navigation drawer
 * option locked. Its presenter, view and interactor instances are taken from the application
 * assembly.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialTestScreen :
    Screen<LearningProgramsRouter, ProgramMaterialTestPresenter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestInteractor::class.java)
    ), ContentScreen {

    /**
     * Every back request is forwarded to presenter.onBackClick, and false is always returned to
     * the caller.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
