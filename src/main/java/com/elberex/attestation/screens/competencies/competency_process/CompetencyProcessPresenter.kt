/*
 * Runs a competency test screen in strict mode: it loads the questions for the test id in the
 * arguments, turns them into multiple-choice questions with text or image answers, and passes them
 * to the view. The button flow differs by the merged test settings. When correct answers are
 * shown, each answer is checked with onCheckClick; when they are hidden, the test moves straight
 * on. Per-question status codes kept in answerStatuses are served back through
 * getStatusForItemOnPosition. On finish or interrupt, convertToMap builds a statistic that goes to
 * interactor.endSession, and the router then opens results or home. A successful reloadTest must
 * come before any answer callback, because testSettings, competency and answerStatuses are
 * lateinit and are set only there.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.competencies.CompetenciesStatisticUserAnswer
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.db.competencies.CompetenciesUserResults
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

class CompetencyProcessPresenter @Inject constructor(

    private val settingsProvider: CompetenciesSettingsProvider,
    private val timeFormatter: TimeFormatter,
    private val timeHandler: TimeHandler,
    @IsTablet private val isTablet: Boolean,
    strictModeHandler: StrictModeHandler,
    private val analyticsService: AttestationAnalyticService

) : CertificationPresenter<AttestationAndroidRouter, CompetencyProcessView,
        CompetencyProcessInteractor, CompetencyProcessArg>(
    BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
    strictModeHandler, BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
) {

    /**
     * Clock reading taken when questions load. While it is still 0, convertToMap uses the current
     * time as the completion date instead of adding elapsed time.
     */
    private var startTime: Long = 0

    /**
     * Turn number returned by the interactor at load, later copied into the saved statistic.
     */
    private var currentTurn = 0

    private lateinit var testSettings: CompetenciesTestSettings

    private lateinit var competency: CompetenciesTest

    /**
     * One code per question, indexed by pager position: 0 no answer, -4 answered with correctness
     * hidden, -1 correct, -2 wrong. It is allocated only after a successful load, so reading it
     * earlier throws.
     */
    private lateinit var answerStatuses: IntArray

    init {
        strictModeHandler.setActivated(true)
    }

    override fun viewCreated() {
        super.viewCreated()
        reloadTest()
        analyticsService.sendCompetencyTestOpenEvent()
    }

    fun reloadTest() {
        view.hideEmpty()
        // The stored timestamp is updated on the io thread before switching to the main thread.
        // doFinally hides progress after both success and error.
        addDisposable(interactor
            .loadQuestions(arguments.id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                interactor.updateTimestamp(arguments.id, it.timestamp)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view.fadeInProgress()
            }
            .doFinally {
                view.fadeOutProgress()
            }
            .subscribe(BiConsumer
            { questions, e: Throwable? ->

                    if (e != null) {
                        // On a load error the screen reports the error and returns to the test
                        // details.
                        view.showError()
                        router.goBackToTestDetails()}
                questions?.let {
                    // A response with no questions counts as a failure and also sends both
                    // empty-content analytics events.
                    if (it.questions.isNotEmpty()){
                        // Null options are dropped, and the shuffle runs once per load when
                        // randomizing is allowed. A question allows several answers when more than
                        // one option has correct == 1; for example, correct values 1, 0, 1 give a
                        // count of 2, so multiple is true.
                        val questionsMcq = questions.questions.map { item ->
                            val options =
                                if (item.allowRandomizeAnswers.toBoolean()) item.options.filterNotNull().shuffled()
                                else item.options.filterNotNull()

                            // Only the MCQ type gets text answers; every other type is built with
                            // image answers.
                            if (item.type == CompetenciesQuestionsDto.TYPE_MCQ) {
                                McqQuestion(
                                    item.id,
                                    item.question,
                                    options.map {
                                        McqAnswer(it.id, it.mcqAnswer, it.correct == 1)
                                    },
                                    options.filter { option -> option.correct == 1 }.size > 1
                                )
                            } else {
                                McqQuestion(
                                    item.id,
                                    item.question,
                                    options.map { ImageAnswer(it.id, it.imageAnswer, it.correct == 1) },
                                    options.filter { option -> option.correct == 1 }.size > 1
                                )
                            }
                        }
                        startTime = timeHandler.time
                        // Each successful load, reloads included, increments the stored turn
                        // count.
                        currentTurn = interactor.incrementTurnsCount(arguments.id)
                        // Global settings are merged with the per-test settings, and the merged
                        // result decides whether correct answers are revealed.
                        testSettings =
                            settingsProvider.settings.merge(interactor.getCompetency(arguments.id).testSettings)
                        competency = interactor.getCompetency(arguments.id)
                        if (!testSettings.showCorrectAnswers) {
                            view.setInactiveNextButton()
                        }

                        // The logo is shown when there is no time limit or on a tablet. The timer
                        // starts only for a positive limit.
                        if ((competency.timeLimit == 0 || isTablet)) {
                            view.showLogo()
                        } else {
                            view.hideLogo()
                        }
                        if (competency.timeLimit > 0) startTimer(competency.timeLimit)

                        // Statuses are reset to 0 for every question on each load, sized to the
                        // built list.
                        answerStatuses = IntArray(questionsMcq.size) { 0 }
                        view.setData(questionsMcq)
                    } else {
                        analyticsService.sendProfTestLoadNoQuestionsOrAnswersEvent()
                        analyticsService.sendProfTestEmptyQuestionsOrAnswersEvent()
                        view.showError()
                        router.goBackToTestDetails()
                    }
                }?: run {
                    view.showError()
                    router.goBackToTestDetails()
                }
            })
        )
    }

    override fun onStrictViolated() {
        super.onStrictViolated()
        analyticsService.sendCompetencyTestInterruptEvent()
    }

    override fun onQuestionAnswered(
        item: Question<*>,
        position: Int,
        selection: Boolean,
        allAnswered: Boolean
    ) {
        // A selection enables Check when answers are revealed and Continue otherwise, unless
        // everything is already answered. Clearing a selection disables the button.
        if (selection) {
            if (!isAllAnswered()) {
                if (testSettings.isShowCorrectAnswers) {
                    view.showCheckButton()
                } else {
                    view.showContinueButton()
                }
            }
        } else {
            view.showInactiveButton()
        }

        // In hidden-correctness mode the status is recorded as soon as the selection changes. In
        // revealed mode it waits for onCheckClick.
        if (!testSettings.isShowCorrectAnswers) {
            // -4: answered with correctness hidden, 0: no answer
            answerStatuses[position] =
                if (selection) -4 else 0
        }
        super.onQuestionAnswered(item, position, selection, allAnswered)
    }

    /**
     * Reveals the answer at position and its correctness. Once every question is answered it
     * pauses the timer and offers Finish instead of Continue.
     */
    internal fun onCheckClick(position: Int, questions: List<Question<*>>) {

        view.showAnswer(position, true)
        view.showAnsweredStatus(questions[position].isCorrect)

        if (isAllAnswered()) {
            pauseTimer()
            view.showFinishButton()
        } else {
            if (testSettings.isShowCorrectAnswers) {
                view.showContinueButton()
            }
        }
        // Only revealed mode stores correctness: for example, a correct answer at position 2 sets
        // answerStatuses[2] to -1.
        if (testSettings.isShowCorrectAnswers) {
            // -1: correct, -2: wrong
            answerStatuses[position] =
                if (questions[position].isCorrect) -1 else -2
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)

        // The check layout is hidden only while a loaded full-size image is open, and
        // onImageCloseClick restores it.
        if (loaded) {
            view.hideCheckLayout()
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()

        view.showCheckLayout()
    }

    /**
     * In hidden mode this is where Finish appears; in revealed mode onCheckClick shows it after
     * the last check.
     */
    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)

        if (isAllAnswered()) {
            if (!testSettings.isShowCorrectAnswers) {
                view.showFinishButton()
            }
        }
    }

    /**
     * Every page change resets the buttons to inactive and clears the answer display. The hint
     * then follows the question's multiple-answer flag.
     */
    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        if (!testSettings.showCorrectAnswers) {
            view.setInactiveNextButton()
        } else {
            view.setInactiveCheckButton()
        }
        view.showInactiveButton()
        view.showNoAnswer()
        if (question is McqQuestion) {
            if (question.isMultipleAnswers) view.setHintMultipleAnswer() else view.setHintOneAnswer()
        }
    }

    /**
     * Interrupting saves the statistic with reset = true, so no answer is stored as selected, and
     * then returns home once the session has ended.
     */
    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        view.fadeInProgress()
        interactor.endSession(convertToMap(items, true)) {
            view.fadeOutProgress()
            router.goBackToCommonHome()

        }
        analyticsService.sendCompetencyTestBreakEvent()

    }

    /**
     * Finishing pauses the timer, saves the real selections, and opens the result screen after
     * endSession calls back.
     */
    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)

        pauseTimer()
        view.fadeInProgress()

        interactor.endSession(convertToMap(items, false)) {
            view.fadeOutProgress()
            router.startCompetencyResultScreen(arguments.id)
        }
        analyticsService.sendCompetencyTestCompletedEvent()
    }

    override fun onTime(seconds: Long) {
        // The time-left event fires for any tick at or below zero. The title turns red below
        // TIME_THRESHOLD, so 29 seconds is red and 30 is not.
        if (seconds <= 0) analyticsService.sendCompetencyTestTimeLeftEvent()
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onBackClick() {
        // Back does nothing while canGoBack is false. Otherwise a fully answered test asks to
        // finish, and an unfinished one shows the exit dialog.
        if (canGoBack()) {
            if (isAllAnswered()) {
                view.requestFinish()
            } else {
                view.showExitDialog()
            }
        }
    }

    /**
     * Reuses the stored statistic for this test, marks it changed and completed, and uses its
     * timestamp as the start time. The completion date adds the elapsed clock time to that
     * timestamp: timestamp 1000000, startTime 5000 and now 65000 give 1065000 - 5000 = 1060000.
     */
    private fun convertToMap(items: List<Question<*>>, reset: Boolean): CompetenciesTestStatistic {
        val ctr = interactor.getCompetencyStatistic(arguments.id)
        ctr.changed = true
        ctr.completed = true
        ctr.currentTurn = currentTurn
        ctr.startTime = ctr.timestamp
        ctr.complitedDate =
            if (startTime != 0L)
                ctr.timestamp + (timeHandler.time - startTime)
            else timeHandler.time

        ctr.userResults = ArrayList(items.map { question ->
            val options = ArrayList<CompetenciesStatisticUserAnswer>()
            val results = CompetenciesUserResults(
                question.id,
                question.title,
                question.recommendation,
                userAnswers = options
            )

            // The result type is set from the answer class, so the last answer seen decides it. A
            // question with no answers keeps the type CompetenciesUserResults gives it by default.
            question.items.forEach { item ->
                if (item is McqAnswer) {
                    results.type = CompetenciesQuestionsDto.TYPE_MCQ
                    options.add(
                        CompetenciesStatisticUserAnswer(
                            item.id,
                            item.answer,
                            null,
                            item.isCorrectAnswer,
                            item.isSelected && !reset
                        )
                    )
                } else if (item is ImageAnswer) {
                    results.type = CompetenciesQuestionsDto.TYPE_IMAGE
                    options.add(
                        CompetenciesStatisticUserAnswer(
                            item.id,
                            null,
                            item.imagePreview.image,
                            item.isCorrectAnswer,
                            item.isSelected && !reset
                        )
                    )
                }
            }

            return@map results
        })

        return ctr
    }

    /**
     * The base presenter reads the status codes through this method. A position outside the
     * question count throws.
     */
    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position]
    }

    companion object {
        private const val TIME_THRESHOLD = 30L
    }
}
