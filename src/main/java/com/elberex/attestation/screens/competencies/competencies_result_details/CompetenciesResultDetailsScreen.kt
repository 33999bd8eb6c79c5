/*
 * Builds the competency result details screen from a presenter, a view and an interactor. Each one
 * is fetched by class from the application assembly when the screen is constructed.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesResultDetailsScreen : Screen<AttestationAndroidRouter, CompetenciesResultDetailsPresenter,
        CompetenciesResultDetailsView, CompetenciesResultDetailsInteractor, CompetenciesResultDetailsArguments>(
    instance(CompetenciesResultDetailsPresenter::class.java),
    instance(CompetenciesResultDetailsView::class.java),
    instance(CompetenciesResultDetailsInteractor::class.java)
), ContentScreen {
    private companion object {

        /**
         * Generic, so each constructor argument resolves with its own type.
         */
        private fun <T> instance(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)
    }
}
