/*
 * Assembles the competency process alert as one injectable screen from its presenter, view and a
 * generic interactor, adding no behaviour of its own.
 */
package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The CompetenciesArguments type parameter is what lets the presenter read arguments.id when the
 * process is started.
 */
class CompetencyProcessAlertAndroidScreen @Inject constructor(
    presenter: CompetencyProcessAlertPresenter,
    view: CompetencyProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, CompetencyProcessAlertPresenter, CompetencyProcessAlertAndroidView, Interactor, CompetenciesArguments>(
    presenter,
    view,
    interactor
),
    ContentScreen
