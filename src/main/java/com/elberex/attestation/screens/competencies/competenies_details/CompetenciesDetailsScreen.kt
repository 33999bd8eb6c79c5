/*
 * Assembles the competency details screen from its presenter, view and interactor, each taken from
 * the application assembly. It types the screen with the attestation router and competency
 * arguments and marks it as a ContentScreen.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesDetailsScreen : Screen<AttestationAndroidRouter, CompetenciesDetailsPresenter, CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsInteractor::class.java)
), ContentScreen
