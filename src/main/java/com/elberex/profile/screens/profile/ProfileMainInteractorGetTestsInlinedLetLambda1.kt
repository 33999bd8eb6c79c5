/*
 * Maps a stored attestation test to a results-widget Test. It finds the test's statistic through
 * interactor.findTest and judges it as passed against the global test settings merged with the
 * test's own, encoding every flag as 1 or 0.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.dto.tests.AttestationItemDTO

internal class ProfileMainInteractorGetTestsInlinedLetLambda1 constructor(private val statistics: List<TestStatistic>,
                                           private val interactor: ProfileMainInteractor,
                                           private val order: Int) : (Test<AttestationItemDTO>) -> com.elberex.core.view.results_widget.Test {

    override fun invoke(it: Test<AttestationItemDTO>): com.elberex.core.view.results_widget.Test {
        val statistic = interactor.findTest(it.id, statistics)
        val finished = statistic?.isChecking ?: false
        val result = statistic?.userScores ?: 0
        val percent = 100f / it.maxScores * result
        // Without a statistic the score is 0, so the test passes only when percentGood is 0 or
        // less; maxScores 0 with a score of 0 gives NaN, which counts as passed.
        val testPassed = !(percent < interactor.testSettingsProvider.settings.merge(it.testSettings).percentGood)
        return com.elberex.core.view.results_widget.Test(it.id, it.name, it.order, if (finished) 1 else 0, if (it.isChecked) 1 else 0, if (it.isNew) 1 else 0, if (testPassed) 1 else 0)
    }
}
