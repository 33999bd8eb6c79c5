/*
 * Shows the answers to a learning-program material test, one page per question.
 * getQuestionsWithAnswers turns the material's stored statistic results and the question
 * definitions into McqQuestion pages, and getAnswersStatus turns the same results into one
 * AnswerStatus per page. answerStatuses is shared state read by position, so
 * getStatusForItemOnPosition and onPageChanged need an entry for every position they receive.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Test Answers Presenter
 */
class LearningProgramsMaterialTestAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager) :
        CertificationPresenter<LearningProgramsRouter,
                LearningProgramsMaterialTestAnswersAndroidView,
                LearningProgramsMaterialTestAnswersInteractor,
                LearningProgramsMaterialTestAnswersArguments>(timeController, handler, manager),
        CoroutineScope {

    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels a refresh still running.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Both services are looked up in the application's assembly when the presenter is constructed,
     * not injected, so the application must already be set up by then.
     */
    internal val lastAttemptProvider = BaseApp.getApplication().assembly
            .getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    internal val analyticService = BaseApp.getApplication().assembly
            .getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Indexed by page position; it starts empty, so a lookup before it is filled throws
     * IndexOutOfBoundsException.
     */
    internal var answerStatuses: List<AnswerStatus> = ArrayList()

    // Exposed for the refresh coroutine blocks
    internal val answersInteractor: LearningProgramsMaterialTestAnswersInteractor
        get() = interactor

    internal val answersView: LearningProgramsMaterialTestAnswersAndroidView
        get() = view

    internal class AnswerStatus(val status: Int, val scores: Int?)

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    private fun refreshView() {
        // The closure is handed to launch as its block and receives this presenter; it runs on the
        // main dispatcher.
        launch(block = LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure(this))
    }

    override fun onBackClick() {
        router.back()
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    override fun getStatusForItemOnPosition(position: Int): Int
            = answerStatuses[position].status

    // Status codes: -1 correct, -2 incorrect, -4 answered, 0 no answer
    override fun onPageChanged(question: Question<*>, position: Int) {
        // A code outside the four handled ones updates nothing; -4 passes its scores, which
        // getAnswersStatus always sets to null.
        when(answerStatuses[position].status) {
            0 -> view.showNoAnswer()
            -2 -> view.showAnsweredStatus(false, answerStatuses[position].scores)
            -1 -> view.showAnsweredStatus(true, answerStatuses[position].scores)
            -4 -> view.showAnswered(answerStatuses[position].scores)
        }
        super.onPageChanged(question, position)
    }

    /**
     * Returns null when the material has no statistic. Pages follow the order of the stored
     * results; a result matching no question id is dropped. Each page holds an optional image
     * preview, then one comment answer or one toggle per option.
     */
    internal fun getQuestionsWithAnswers(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>)
            = material.statistic?.getResults()
            ?.map { result ->
                questions
                        .firstOrNull { it.id == result.id }
                        ?.let { question ->
                            val answers = arrayListOf<Item>()
                            question.image?.let { image ->
                                if (image.hasAnySize()) {
                                    answers.add(ImagePreview(image))
                                }
                            }
                            var resultAnswersCount = 0
                            // An open question gets one selected comment answer with the user's
                            // text; its correct count stays 0, so it is never multi-choice.
                            if(question.isOpenQuestion()) {
                                answers.add(CommentAnswer(question.id, null, null, result.comment).apply {
                                    setUserAnswer(result.answer)
                                    isSelected = true
                                })
                            } else {
                                for (answer in question.options) {
                                    // Stored user answers are converted to Int before matching
                                    // option ids, so an option is selected when any of them equals
                                    // its id.
                                    val isAnswerSelected = result.userAnswers.any{ it.toInt() == answer.id}
                                    if(answer.isCorrect()) {
                                        resultAnswersCount++
                                    }
                                    // ImageAnswer only for an image with some size; otherwise, or
                                    // with no image, a text McqAnswer.
                                    val toggleAnswer: ToggleAnswer =
                                        answer.imageAnswer?.let { image ->
                                            if (image.hasAnySize()) {
                                                ImageAnswer(answer.id, image, answer.isCorrect())
                                            } else {
                                                null
                                            }
                                        } ?: McqAnswer(answer.id, answer.mcqAnswer, answer.isCorrect())
                                    toggleAnswer.isSelected = isAnswerSelected
                                    answers.add(toggleAnswer)
                                }
                            }

                            // The multi-choice flag is set when more than one option is correct:
                            // two correct options give true, one gives false.
                            McqQuestion(question.id, question.name, answers, "", resultAnswersCount > 1, question.recommendation)
                        }
            }?.filterNotNull()

    /**
     * Returns null without a statistic and drops results with no matching McqQuestion, so when
     * mcqQuestions comes from getQuestionsWithAnswers for the same material the statuses line up
     * with page positions.
     */
    internal fun getAnswersStatus(mcqQuestions: List<McqQuestion>, material: LearningProgramMaterial)
            = material.statistic?.getResults()?.mapNotNull { result ->
        val questionAnswers = result.answer.isNotEmpty()
        mcqQuestions
                .firstOrNull { it.id == result.id }
                ?.let {
                    // Unanswered gives 0; answered results are judged only under show-answer
                    // settings 2 and 3, handled identically, and otherwise get -4 without a score.
                    var answer = when {
                        result.isQuestionAnswered -> {
                            when (material.getShowAnswerSetting()) {
                                2 -> {
                                    if (questionAnswers) {
                                        // For example status completed gives -1 with its scores,
                                        // failure gives -2, and any other string gives -4 without
                                        // a score.
                                        when (result.status) {
                                            "completed" -> AnswerStatus(-1, result.scores)
                                            "failure" -> AnswerStatus(-2, result.scores)
                                            else -> AnswerStatus(-4, null)
                                        }
                                    } else {
                                        // Without an answer string, correctness comes from the
                                        // built McqQuestion, and a score of 0 is hidden: scores 0
                                        // gives null, scores 5 gives 5.
                                        AnswerStatus(if (it.isCorrect) -1 else -2, result.scores.takeIf { it != 0 })
                                    }
                                }
                                3 -> {
                                    if (questionAnswers) {
                                        when (result.status) {
                                            "completed" -> AnswerStatus(-1, result.scores)
                                            "failure" -> AnswerStatus(-2, result.scores)
                                            else -> AnswerStatus(-4, null)
                                        }
                                    } else {
                                        AnswerStatus(if(it.isCorrect) -1 else -2, result.scores.takeIf { it != 0 })
                                    }
                                }
                                else -> AnswerStatus(-4, null)
                            }
                        }
                        else -> AnswerStatus(0, null)
                    }
                    answer
        }
    }
}
