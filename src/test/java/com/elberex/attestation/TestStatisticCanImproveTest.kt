/*
 * Checks TestStatistic.canImprove on a test of five questions worth 2 points each (10 points at
 * most) with 3 attempts and a 70 % pass mark. Improvement is allowed only when a score below the
 * mark comes from an attempt that was made, with attempts still left.
 */
package com.elberex.attestation

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test as AttestationTest
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.data.dto.tests.QuestionDTO
import com.elberex.core.data.common.TestSettings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TestStatisticCanImproveTest {

    /**
     * The same settings go both into the test's construction and into every canImprove call.
     */
    private val settings = TestSettings(true, "", "", "", 1, true, 2, true, false, 0, 70, true, 0)

    // 5 questions worth 2 points each and 3 attempts
    private val test = AttestationTest(
        AttestationItemDTO(
            id = 1, name = "t", description = null, levelId = 1, percentGood = 70, turnsCount = 3,
            order = 0, timeLimit = 0, isNew = 0, updatedAt = 0L,
            questions = MutableList(5) { QuestionDTO() }, customSettings = null, scores = 2,
            isRating = 0, isChecked = 0, isFavorite = 0, download = null
        ), null, settings
    )

    /**
     * Only the attempt number and the score are set on the statistic; everything else keeps the
     * defaults of TestStatistic().
     */
    private fun statistic(turn: Int, scores: Int) = TestStatistic().apply {
        currentTurn = turn
        userScores = scores
    }

    @Test
    fun aResultBelowThePassMarkWithAttemptsLeftCanBeImproved() {
        // 6 of 10 points is 60 %, below 70 %
        assertTrue(statistic(1, 6).canImprove(test, settings))
    }

    @Test
    fun noImprovementAtThePassMarkBeforeTheFirstOrAfterTheLastAttempt() {
        // 7 of 10 is exactly 70 %, which is not below the mark.
        assertFalse(statistic(1, 7).canImprove(test, settings))
        // Turn 0 means no attempt has been made yet.
        assertFalse(statistic(0, 0).canImprove(test, settings))
        // Turn 3 equals the test's turnsCount of 3, so no attempts are left even though 6 points
        // is below the mark.
        assertFalse(statistic(3, 6).canImprove(test, settings))
    }
}
