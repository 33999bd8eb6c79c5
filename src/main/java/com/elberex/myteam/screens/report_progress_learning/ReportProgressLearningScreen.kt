/*
 * Infinity pager screen that wires the presenter, view and interactor together; the presenter
 * casts its screen to this type to reach the module that assembles each report page.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import javax.inject.Inject

internal class ReportProgressLearningScreen @Inject constructor(
    presenter: ReportProgressLearningPresenter,
    view: ReportProgressLearningAndroidView,
    interactor: ReportProgressLearningInteractor
) : InfinityPagerAndroidScreen<MyTeamAndroidRouter,
        ReportProgressLearningPresenter,
        ReportProgressLearningAndroidView,
        ReportProgressLearningInteractor,
        ReportProgressLearningScreenArgument
        >(presenter, view, interactor)
