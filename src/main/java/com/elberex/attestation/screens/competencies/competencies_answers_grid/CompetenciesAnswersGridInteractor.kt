/*
 * Builds the answers grid for one competency test. It loads the test, its statistic and the
 * settings by the same id, turns each user result into an Answer status, and emits them with the
 * test name and an attempts flag. The presenter calls getCompetencyTest on a background scheduler,
 * and calls isOnline before it starts a new attempt. All four collaborators are looked up from the
 * application assembly when the interactor is created.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.util.LinkedList

class CompetenciesAnswersGridInteractor : Interactor() {

    private val settingsProvider: CompetenciesSettingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val networkStateManager: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * The work runs on whatever scheduler subscribes. A failed cast or lookup inside create
     * reaches the subscriber as an error of the Single, not as an exception thrown to the caller.
     */
    fun getCompetencyTest(id: Int): Single<CompetencyAnswersGrid> {
        return Single.create { emitter ->
            val competency = competencyProvider.getObject(id) as CompetenciesTest
            val statistic = competencyStatisticProvider.getObject(id) as CompetenciesTestStatistic
            // Global settings are combined with the test's own settings. The result decides both
            // the display mode and whether recommendations appear.
            val settings = settingsProvider.settings.merge(competency.testSettings)
            val answers = statistic.userResults
            val data = LinkedList<Answer>()
            for (results in answers) {
                // Recommendations are flagged only when the settings allow them and the result has
                // non-empty text. A null or empty recommendation gives false even when the setting
                // is on.
                val showRecommendations = settings.showRecommendations && !results.recommendation.isNullOrEmpty()

                data.add(when {
                    // Example: in mode 3 a correct answer yields ANSWERED and a wrong one yields
                    // WRONG. In a mode such as 1, every answered question is ANSWERED whatever its
                    // correctness.
                    results.isQuestionAnswered -> when (settings.showCorrectAnswersSetting) {
                        // correct and wrong answers are both marked
                        2 -> {
                            if (results.isCorrectAnswered) {
                                Result(Result.Status.CORRECT)
                            } else {
                                Result(Result.Status.WRONG, false, showRecommendations)
                            }
                        }

                        // correct answers are shown only as answered
                        3 -> {
                            if (results.isCorrectAnswered) {
                                Result(Result.Status.ANSWERED)
                            } else {
                                Result(Result.Status.WRONG, false, showRecommendations)
                            }
                        }

                        else -> Result(Result.Status.ANSWERED, false, showRecommendations)
                    }

                    else -> Result(Result.Status.NOT_ANSWERED, false, showRecommendations)
                })
            }

            // noAttempts is true once the current turn equals the turn count, for example turn 3
            // of 3. The presenter then hides the retry button.
            emitter.onSuccess(CompetencyAnswersGrid(competency.name, statistic.currentTurn == competency.turnsCount, data))
        }
    }

    fun isOnline() = networkStateManager.isConnected
}
