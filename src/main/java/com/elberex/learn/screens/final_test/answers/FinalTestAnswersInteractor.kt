/*
 * Loads a final test through a LearnCompoundProvider, which it fetches from the app assembly at
 * construction. It then rebuilds a user's answered questions as McqQuestion items for display.
 * getMcqAnswers matches each statistic result to a test question by id, and then matches each
 * chosen answer to an option by id. For each question it produces an optional image preview
 * followed by image or text answer items. The flag selects either the best or the last results.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

import java.util.LinkedList

class FinalTestAnswersInteractor : Interactor()
{
    /**
     * Assigned once in init, which runs at construction, so getTest can use it at any point
     * afterwards.
     */
    private val compoundProvider: LearnCompoundProvider

    fun getMcqAnswers(test: FinalTest, statistic: FinalTestStatistic, best: Boolean): MutableList<Question<*>> {
        val questions = LinkedList<Question<*>>()
        // A null result list gives an empty list rather than an error, and null entries inside the
        // list are skipped.
        val listResults = if (best) statistic.userResults else statistic.lastUserResults
        if (listResults != null) {
            for (userResults in listResults.filterNotNull()) {
                // Output follows the order of the results, not the order of the test's questions,
                // and a result whose id matches no question adds nothing.
                for (question in test.questions) {
                    if (userResults.id == question.id) {
                        val itemList = LinkedList<Item>()
                        if (question.image.hasImage()) {
                            itemList.add(ImagePreview(question.image as Image))
                        }
                        // Counts the chosen options that are correct, and McqQuestion receives
                        // correctOptionsCount > 1, so two correct chosen options give true and one
                        // gives false.
                        var correctOptionsCount = 0
                        for (answer in userResults.userAnswers) {
                            for (option in question.options) {
                                if (answer.id == option.id) {
                                    if (option.isCorrect) {
                                        correctOptionsCount++
                                    }
                                    val image = option.imageAnswer
                                    if (image != null) {
                                        val answerImage = ImageAnswer(option.id, image, option.isCorrect)
                                        // isSelected takes the user answer's correct flag, while
                                        // the constructor takes the option's own isCorrect.
                                        answerImage.isSelected = answer.correct
                                        itemList.add(answerImage)
                                    } else {
                                        val answerMcq = McqAnswer(option.id, option.answer, option.isCorrect)
                                        answerMcq.isSelected = answer.correct
                                        itemList.add(answerMcq)
                                    }
                                }
                            }
                        }
                        val answer = McqQuestion(
                            question.id,
                            question.question,
                            itemList,
                            "",
                            correctOptionsCount > 1,
                            question.recommendation
                        )
                        questions.add(answer)
                    }
                }
            }
        }
        return questions
    }

    fun getTest(id: Int): FinalTest {
        return compoundProvider.getFinalTest(id)
    }

    init
    {
        compoundProvider = BaseApp.getApplication().getAssembly().getInstance(LearnCompoundProvider::class.java)
    }
}
