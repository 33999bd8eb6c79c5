/*
 * Presenter for a test's result details: it shows the score when one is available and clears the
 * test's new-result flag once the details are displayed. It listens on the app event bus only
 * between showed and hided, and reloads the view when a SyncDone event arrives.
 */
package com.elberex.results.screens.test_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter

import javax.inject.Inject

class TestScoresPresenter
@Inject constructor(analytics: ResultsAnalyticsService,
                    @IsTablet isTablet: Boolean,
                    private val eventBus: AppEventBus,
                    provider: ModuleAvailabilityProvider)
    : AttestationPresenter<TestScoresAndroidView, TestScoresInteractor>(analytics, isTablet, provider), AppEventListener {

    private val configurationManager: ConfigurationManager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)

    override fun showed() {
        super.showed()
        eventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun updateDetails() {
        with(material) {

            // maxScores comes from the list bean built by updateMaterial, while scores is read
            // fresh from the stored statistic. A negative value in either hides the scores area.
            val scores = interactor.getUserScores(id)

            if (maxScores >= 0 && scores >= 0) {

                view.setScores(maxScores, scores)

            } else {
                view.hideScoresLayout()
            }
        }

        val test = interactor.getTest(material.id)

        // isChecked is cleared before syncIsChecked so the stored test carries false. The next
        // updateMaterial then builds the entry with isNew and hasNewResults false.
        if (test.isChecked) {
            test.isChecked = false
            interactor.syncIsChecked(test)
            interactor.sync()
        }

    }

    override fun onGoToClick() {
        analytics.sendTestOpenEvent()

        configurationManager.getSupportModuleConfiguration("evaluations")?.run {
            router.startTestScreen(id, material.id)
        }
    }

    // Event types other than SyncDone are ignored.
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> {
                updateView()
            }
        }
    }

}
