/*
 * Builds review data for a competency test from three providers: the test itself, its stored user
 * statistic, and the global settings merged with the test's own settings. getTestAnswers turns
 * each stored user result into a SkippedQuestion with its answer items. Each one gets a status
 * chosen by showCorrectAnswersSetting, and the list is wrapped with the test name and a
 * show-correct flag.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.util.LinkedList

class CompetenciesAnswersInteractor : Interactor() {
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    fun getTestSettings(id: Int): CompetenciesTestSettings {
        val test = competencyProvider.getObject(id)
        return settingsProvider.settings.merge(test.testSettings)
    }

    /**
     * The work runs only on subscription, so the provider reads happen on whatever scheduler the
     * subscriber picks, which is io in the presenter.
     */
    fun getTestAnswers(id: Int): Single<CompetencyAnswers> = Single.create<CompetencyAnswers> {

        val test = competencyProvider.getObject(id)
        val statistic = competencyStatisticProvider.getObject(id)
        val settings = settingsProvider.settings.merge(test.testSettings)
        val list = statistic.userResults.map { userResult ->
           SkippedQuestion(userResult.id, userResult.question, userResult.userAnswers.map { userAnswer -> if (userAnswer.imageAnswer != null) {
               val ans = ImageAnswer(userAnswer.id, userAnswer.imageAnswer, userAnswer.correct)
               ans.setSelected(userAnswer.checked)
               ans
           } else {
               val ans = McqAnswer(userAnswer.id, userAnswer.mcqAnswer, userAnswer.correct)
               ans.setSelected(userAnswer.checked)
               ans
           } }, userResult.recommendation,
                   if (userResult.userAnswers.any { it.checked}) {
                       when (settings.showCorrectAnswersSetting) {
                           2 -> if (!userResult.isCorrectAnswered) Result.Status.WRONG else Result.Status.CORRECT
                           3 -> if (!userResult.isCorrectAnswered) Result.Status.WRONG else Result.Status.ANSWERED
                           else -> Result.Status.ANSWERED
                       }
                   } else Result.Status.NOT_ANSWERED
           )
        }
        it.onSuccess(
               CompetencyAnswers(test.name, when (settings.showCorrectAnswersSetting) {
                   2 -> true
                   else -> false
                   },
                    LinkedList<Question<Item>>(list))
        )
    }
}
