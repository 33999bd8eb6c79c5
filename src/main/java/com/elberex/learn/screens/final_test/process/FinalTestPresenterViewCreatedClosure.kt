/*
 * Runs as a suspend callback that sets up the presenter's shared state before a test begins. It
 * increments the turn count and loads the test on the IO dispatcher, then orders the questions and
 * turns each one into an McqQuestion for the view. After that it sizes the answer array, decides
 * whether the logo shows, starts any timer and opens the session. The interrupt closure later
 * reads test and currentTurn, so it relies on these fields being set here first.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.finaltest.data.common.OptionImpl
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the test, builds the question list for the view and starts the session. */
class FinalTestPresenterViewCreatedClosure(
    private val presenter: FinalTestPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            // The turn is counted before the test loads, so a failed load still uses up a turn.
            currentTurn = withContext(Dispatchers.IO) { interactor.incrementTurnsCount(arguments.id) }

            test = withContext(Dispatchers.IO) { interactor.getTest(arguments.id) }
            testSettings = test.testSettings
            // Null settings or a false flag fall back to ordering by the order field. Options are
            // shuffled in both cases.
            if (testSettings?.randomQuestions == true) {
                test.questions.shuffle()
            } else {
                test.questions.sortWith(QuestionOrderComparator)
            }
            test.questions.forEach { it.options.shuffle() }

            val questions = mutableListOf<Question<*>>()
            test.questions.forEach { questionCommon ->
                val answers = LinkedList<Item>()
                if (questionCommon.image.hasImage()) {
                    // The image preview goes in first, so it comes before every option in the
                    // answer list.
                    answers.add(ImagePreview(questionCommon.image as Image))
                }
                var correctAnswers = 0
                questionCommon.options.forEach { optionCommon ->
                    if (optionCommon.isCorrect) correctAnswers++
                    if (optionCommon is OptionImpl) {
                        if (optionCommon.imageAnswer != null) {
                            answers.add(ImageAnswer(optionCommon.id, optionCommon.imageAnswer!!, optionCommon.isCorrect))
                        } else {
                            answers.add(McqAnswer(optionCommon.id, optionCommon.answer, optionCommon.isCorrect))
                        }
                    }
                }
                // The flag is true only when more than one option is correct. For example, two
                // correct options give true, while one or none give false.
                questions.add(
                    McqQuestion(
                        questionCommon.id,
                        questionCommon.question,
                        answers,
                        correctAnswers > 1
                    )
                )
            }

            view.setData(questions)
            // There is one false slot per question, indexed the same as the list passed to
            // setData.
            questionAnswers = BooleanArray(size = questions.size)

            if (test.timeLimit == 0 || isTablet) {
                view.showLogo()
            } else {
                view.hideLogo()
            }

            val time = test.timeLimit
            // A zero or negative limit starts no timer.
            if (time > 0) {
                startTimer(time)
            }

            // The session opens only after the view has its data and any timer is running.
            withContext(Dispatchers.IO) { interactor.startSession(test.id) }
        }
    }
}
