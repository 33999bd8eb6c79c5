/*
 * Builds the program-details screen by resolving its presenter, view and interactor from the
 * application's assembly and handing them to the generic Screen base, which is typed with the
 * router and the argument class.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

/**
 * The three instances are resolved when this screen is constructed, so the assembly must already
 * be able to supply each type; they are passed in the same presenter, view, interactor order as
 * the type parameters.
 */
class MyTeamProgramDetailsAndroidScreen :
    Screen<MyTeamAndroidRouter, MyTeamProgramDetailsPresenter, MyTeamProgramDetailsView,
        MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(
        BaseApp.getApplication()
            .assembly
            .getInstance(MyTeamProgramDetailsPresenter::class.java),
        BaseApp.getApplication()
            .assembly
            .getInstance(MyTeamProgramDetailsView::class.java),
        BaseApp.getApplication()
            .assembly
            .getInstance(MyTeamProgramDetailsInteractor::class.java)
    )
