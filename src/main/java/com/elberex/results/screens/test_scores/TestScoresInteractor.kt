/*
 * Turns a test material into a results-list entry and manages the test's checked flag.
 * updateMaterial reads the test, its statistic and its merged settings, converts the user's score
 * into a whole percentage, and picks a status from the attempt count and the pass threshold. The
 * presenter clears the flag, then calls syncIsChecked followed by sync. Those calls store the test
 * and its id in providers, fire an event on the UI thread, and start a synchronization whose
 * progress is ignored.
 */
package com.elberex.results.screens.test_scores

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.moduleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.results.screens.attestation_common.AttestationInteractor

import javax.inject.Inject

class TestScoresInteractor
@Inject constructor(private val isCheckedProvider: AttestationIsCheckedProvider,
                    private val synchronizationService: AttestationSynchronizationService,
                    private val testStatisticProvider: TestStatisticProvider,
                    private val testSettingsProvider: TestSettingsProvider,
                    private val testProvider: TestProvider,
                    private val eventBus: AppEventBus) : AttestationInteractor() {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    // Starts an attestation synchronization with EmptyUpdateListener, so no progress or completion
    // callback is handled here; the presenter instead refreshes on any SyncDone event it receives.
    fun sync() {
        synchronizationService.sync(EmptyUpdateListener())
    }

    // Adds the test id to the is-checked provider, then stores the given test object carrying
    // whatever isChecked value the caller set. IsNewChanged is fired only when moduleConfiguration
    // is non-null, and it carries that configuration's id.
    fun syncIsChecked(test: Test<*>) {
        isCheckedProvider.addTest(test.id)
        testProvider.addObject(test)
        moduleConfiguration?.run {
            eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(id))
        }
    }

    fun getTest(id:Int) : Test<*> {
        return testProvider.getObject(id)
    }

    // Reads the stored statistic with getObject rather than getOrCreate, which updateMaterial
    // uses.
    fun getUserScores(id: Int) = testStatisticProvider.getObject(id).userScores

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {

        val statistic = testStatisticProvider.getOrCreate(material.id)

        val test = testProvider.getObject(material.id)

        // Combines the global test settings with this test's own, and the result supplies the
        // percentGood threshold used for the status below.
        val settings = testSettingsProvider.settings.merge(test.testSettings)

        // Whole percentage, truncated toward zero: maxScores 3 and userScores 2 give 33.33 × 2 =
        // 66.66, stored as 66, while maxScores 20 and userScores 15 give 75.
        val scores = (100f / test.maxScores * statistic.userScores).toInt()

        // With no attempt yet the status is NOT_PASSED_YET whatever the score. Otherwise, with
        // percentGood 70, a score of 66 is FAILED and 75 is PASSED.
        val status = when (statistic.currentTurn) {

            // Passing needs a percentage at or above percentGood, as in the attestation's own test
            // statistic.
            0 -> MaterialStatus.NOT_PASSED_YET

            else -> if (scores >= settings.percentGood) MaterialStatus.PASSED else MaterialStatus.FAILED
        }

        // currentTurn carries the attempt count, and isNew is taken from the test's
        // isChecked flag.
        return MaterialListBean(
                id = material.id,
                name = material.name,
                moduleId = configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
                moduleName = configurationManager.getSupportModuleConfiguration("evaluations")?.title,
                image = null,
                certificate = statistic.certificate,
                startDate = statistic.startTime,
                activity = statistic.timestamp,
                order = material.order,
                status = status,
                type = ResultType.Test,
                turns = material.turns,
                currentTurn = statistic.currentTurn,
                isNew = test.isChecked,
                isAvailable = true,
                hasNewResults = test.isChecked,
                isChecking = statistic.isChecking,
                maxScores = test.maxScores,
                userScore = statistic.userScores
        )

    }
}
