/*
 * Handles the two actions of the process alert: start opens the competency process for the id in
 * the screen's arguments, and a tap on the root navigates back.
 */
package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyProcessAlertPresenter :
    Presenter<AttestationAndroidRouter, CompetencyProcessAlertAndroidView, Interactor, CompetenciesArguments>() {
    fun onStartClick() {
        router.startCompetencyProcessScreen(arguments.id)
    }

    fun onRootClick() {
        router.back()
    }
}
