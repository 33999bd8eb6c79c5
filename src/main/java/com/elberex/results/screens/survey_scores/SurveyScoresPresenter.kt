/*
 * Presenter for a survey's result details: it hides the scores area, since surveys have none, and
 * on the go-to action records an analytics event and opens the survey screen inside the
 * "evaluations" support module.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter

import javax.inject.Inject

class SurveyScoresPresenter
@Inject constructor(analytics: ResultsAnalyticsService,
                    @IsTablet isTablet: Boolean,
                    provider: ModuleAvailabilityProvider)
    : AttestationPresenter<SurveyScoresAndroidView, SurveyScoresInteractor>(analytics, isTablet, provider) {

    private val configurationManager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)

    override fun updateDetails() {
        view.hideScoresLayout()
    }

    override fun onGoToClick() {
        analytics.sendSurveyOpenEvent()
        // The analytics event is sent even when no "evaluations" configuration exists; in that
        // case run is skipped and nothing opens. Inside run, id is the module configuration's id,
        // not the material's.
        configurationManager.getSupportModuleConfiguration("evaluations")?.run {
            router.startSurveyScreen(id, material.id)
        }
    }
}
