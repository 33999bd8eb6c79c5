/*
 * Wires the program statistics screen from presenter, view and interactor instances taken from the
 * application assembly when the screen is constructed, with ProgramStatisticArgument as its
 * argument type.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

class ProgramStatisticScreen : Screen<
        ResultsAndroidRouter,
        ProgramStatisticPresenter,
        ProgramStatisticView,
        ProgramStatisticInteractor,
        ProgramStatisticArgument>(
    BaseApp.getApplication().assembly.getInstance(ProgramStatisticPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ProgramStatisticView::class.java),
    BaseApp.getApplication().assembly.getInstance(ProgramStatisticInteractor::class.java)
)
