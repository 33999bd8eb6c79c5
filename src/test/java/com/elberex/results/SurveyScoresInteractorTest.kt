/*
 * Checks how SurveyScoresInteractor turns a listed survey into a result row, using the survey
 * statistics stored on the device. The test stores two statistics through the DAO-backed provider.
 * It then passes rows built by listed() through updateMaterial and reads the status and times that
 * come back.
 */
package com.elberex.results

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.results.screens.survey_scores.SurveyScoresInteractor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class SurveyScoresInteractorTest {

    /**
     * Builds a survey row with status NOT_PASSED_YET and zeroed times. Any PASSED or FAILED
     * status, start date or activity seen afterwards therefore comes from the interactor.
     */
    private fun listed(id: Int) = MaterialListBean(
        id = id, name = "Survey $id", moduleId = 0, moduleName = null, image = null, currentTurn = 0, turns = 1,
        startDate = 0, activity = 0, order = id, status = MaterialStatus.NOT_PASSED_YET, type = ResultType.Survey,
        isNew = false, isAvailable = true, hasNewResults = false, isChecking = false, maxScores = 0, userScore = 0
    )

    @Test
    fun aSurveyRowIsPassedOnlyWhenItsLocalStatisticIsCompleted() {
        val statistics = InterviewStatisticProvider(AttestationDaoProvider(BaseApp.getApplication()))
        statistics.addObject(InterviewStatistic().apply { id = 1; completed = true; startTime = 100L; timestamp = 160L })
        statistics.addObject(InterviewStatistic().apply { id = 2; completed = false; startTime = 200L })
        val interactor = SurveyScoresInteractor(statistics)

        val done = interactor.updateMaterial(listed(1))
        assertEquals(MaterialStatus.PASSED, done.status)
        // The start date and activity are taken from the statistic's startTime of 100 and
        // timestamp of 160.
        assertEquals(100L, done.startDate)
        assertEquals(160L, done.activity)
        // Statistic 2 is stored but not completed, so its row turns FAILED.
        assertEquals(MaterialStatus.FAILED, interactor.updateMaterial(listed(2)).status)
        // A survey without a stored statistic still gets a row, as not completed.
        assertEquals(MaterialStatus.FAILED, interactor.updateMaterial(listed(3)).status)
    }
}
