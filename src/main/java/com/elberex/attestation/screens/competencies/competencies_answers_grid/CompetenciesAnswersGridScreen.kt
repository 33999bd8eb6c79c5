/*
 * Wires the answers grid presenter, view and interactor from the application assembly into a
 * screen without an action bar.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CompetenciesAnswersGridScreen : Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
        BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersGridPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersGridView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersGridInteractor::class.java)
), ContentScreen {
    /**
     * Back is handed to the presenter, which routes home. False is returned after that navigation
     * is requested.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
