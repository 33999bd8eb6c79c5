/*
 * Extends the support-module listener manager for the attestation module. It adds one listener
 * that reacts to two core events. A data drop clears every attestation table and deletes
 * downloaded question images and queued downloads. A locale change clears only the content tables,
 * so user statistics and files are kept. The class also reports how many new materials exist
 * across tests, interviews and competencies. Providers are looked up from the application assembly
 * on each call instead of being held as fields.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable

import java.sql.SQLException

class AttestationEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The parent's listeners are kept and one more is appended. Events other than DataDrop and
        // LocaleChanged are ignored.
        return super.getModuleEventListener().also {
            it.add(object : AppEventListener {
                override fun onEvent(event: AppEvent) {
                    when (event) {
                        is CoreEvents.DataDrop -> dropData()
                        is CoreEvents.LocaleChanged -> dropLocalizedData()
                    }
                }
            })
        }
    }

    private fun dropData() {
        val testQuestionProvider = BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
        val interviewQuestionProvider = BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
        val interviewLevelProvider = BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
        val attestationIsNewProvider = BaseApp.getApplication().assembly.getInstance(AttestationIsNewProvider::class.java)
        val interviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
        val interviewStatisticProvider = BaseApp.getApplication().assembly.getInstance(InterviewStatisticProvider::class.java)
        val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
        val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
        val competenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
        val competenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
        val downloadServiceBinder = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        // The list admits null because a question's image may be absent.
        val downloadableList: MutableList<Downloadable?> = ArrayList<Downloadable?>()
        // Question images are read before the tables are cleared, while their rows still name them.
        downloadableList.addAll(interviewQuestionProvider.list.map { it.image })
        // Interview images are added before test images, and both are added before any queued
        // items.
        downloadableList.addAll(testQuestionProvider.list.map { it.image })
        // All deletes share one try, so an SQLException stops the remaining deletes. Only its
        // stack trace is printed, and file cleanup below still runs.
        try {
            testQuestionProvider.deleteAll()
            interviewQuestionProvider.deleteAll()
            interviewLevelProvider.deleteAll()
            attestationIsNewProvider.deleteAll()
            interviewProvider.deleteAll()
            interviewStatisticProvider.deleteAll()
            testLevelProvider.deleteAll()
            testProvider.deleteAll()
            testStatisticProvider.deleteAll()
            competenciesProvider.deleteAll()
            competenciesTestStatisticProvider.deleteAll()
        } catch (throwable: SQLException) {
            throwable.printStackTrace()
        }
        // Any files still waiting in the download queue are removed as well.
        downloadableList.addAll(downloadServiceBinder.queue)
        // Each image and queued item is handed to the binder's delete after the tables are
        // cleared.
        for (downloadable in downloadableList) {
            downloadServiceBinder.delete(downloadable)
        }
    }

    /**
     * Unlike dropData, this skips the interview, test and competencies test statistic tables and
     * touches no downloaded files.
     */
    private fun dropLocalizedData() {
        // The provider lookups sit inside the try too, but only SQLException is caught.
        try {
            val testQuestionProvider = BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
            val interviewQuestionProvider = BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
            val interviewLevelProvider = BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
            val attestationIsNewProvider = BaseApp.getApplication().assembly.getInstance(AttestationIsNewProvider::class.java)
            val interviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
            val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
            val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
            val competenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
            testQuestionProvider.deleteAll()
            interviewQuestionProvider.deleteAll()
            interviewLevelProvider.deleteAll()
            attestationIsNewProvider.deleteAll()
            interviewProvider.deleteAll()
            testLevelProvider.deleteAll()
            testProvider.deleteAll()
            competenciesProvider.deleteAll()
        } catch (throwable: SQLException) {
            throwable.printStackTrace()
        }
    }

    override fun recalculateNewMaterialsCount(): Int {
        val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        val interviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
        val competenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
        // Adds the three counts, so 2 new tests, 1 new interview and 3 new competencies give 6.
        return testProvider.newCount + interviewProvider.newCount + competenciesProvider.newCompetenciesCount
    }
}
