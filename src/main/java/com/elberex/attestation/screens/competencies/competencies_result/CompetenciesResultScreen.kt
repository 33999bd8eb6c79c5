/*
 * Builds the competency result screen from a presenter, view and interactor, each taken from the
 * application assembly, and marks it as a content screen. The back key is passed to the presenter,
 * which routes to home.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesResultScreen :
    Screen<AttestationAndroidRouter,
            CompetenciesResultPresenter,
            CompetenciesResultView,
            CompetenciesResultInteractor,
            CompetenciesArguments>(
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultInteractor::class.java)
    ),
    ContentScreen {

    /**
     * The presenter's onBackPressed navigates home, and false is returned after that call.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
