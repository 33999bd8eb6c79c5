/*
 * Declares the attestation competency screen with the action bar turned off. Its presenter, view
 * and interactor all come from the application assembly, and back presses are handed to the
 * presenter.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CompetencyProcessScreen: Screen<AttestationAndroidRouter, CompetencyProcessPresenter, CompetencyProcessView, CompetencyProcessInteractor, CompetencyProcessArg>(
    BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessInteractor::class.java)),
    ContentScreen {

    /**
     * Every back press calls the presenter's onBackClick and then returns false. The screen never
     * reports that it can go back on its own, so any exit is left to the presenter.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }

}
