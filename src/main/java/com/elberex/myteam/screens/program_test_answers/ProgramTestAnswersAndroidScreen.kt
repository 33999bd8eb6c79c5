/*
 * Declares the test-answers screen by binding its router, presenter, view, interactor and argument
 * types. It takes the presenter, view and interactor instances from the application assembly when
 * the screen is constructed.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class ProgramTestAnswersAndroidScreen :
    Screen<
            MyTeamAndroidRouter,
            ProgramTestAnswersPresenter,
            ProgramTestAnswersView,
            ProgramTestAnswersInteractor,
            ProgramTestAnswersArg
            >(
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersInteractor::class.java)
    )
