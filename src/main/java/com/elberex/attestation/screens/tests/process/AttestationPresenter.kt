/*
 * Runs the screen for taking one attestation test: it loads the test through the interactor, turns
 * its questions into pager items and reacts to answer, check and page events by choosing which
 * button, hint and status the view shows. Control starts in viewCreated, which calls loadTest;
 * that call fills the view, starts the optional timer and opens a session. User events then update
 * answerStatuses, which is indexed by pager position. Those handlers rely on testSettings and on
 * lastQuestion, which onPageChanged sets. onFinish and onInterrupt convert the pager items into an
 * answer map and pass it to endSessionOnce, whose callback does the routing.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.TestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.screens.common_test.OnEndSessionListener
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject

/**
 * The StrictModeHandler and TimeController go to the base presenter; this class adds test loading,
 * button logic and session ending on top of it.
 */
class AttestationPresenter @Inject constructor(timeController: TimeController,
                                               handler: StrictModeHandler,
                                               private val analyticService: AttestationAnalyticService,
                                               private val timeFormatter: TimeFormatter,
                                               manager: ConfigurationManager,
                                               @IsTablet private val isTablet: Boolean,
                                               store: KeyValueStore,
                                               private val settingsProvider: TestSettingsProvider,
                                               private val resourceProvider: AttestationStringResourceProvider)
    : CertificationPresenter<AttestationAndroidRouter, AttestationAndroidView, AttestationInteractor, TestArguments>(timeController, handler, manager) {

    /**
     * Null until a test is loaded, and callers treat null differently: onPageChanged then picks
     * the check-button variant, while the status updates are skipped.
     */
    private var testSettings: TestSettings? = null
    private var test: FullTest? = null
    /**
     * Turn number returned by incrementTurnsCount, passed back unchanged to endSessionOnce.
     */
    private var currentTurn: Int = 0
    /**
     * Holds one STATUS_* value per question, in pager order; it stays empty until loadTest builds
     * the items, so positions must stay below the question count.
     */
    private var answerStatuses: IntArray = IntArray(0)
    /**
     * Set while a loaded image is open full screen, so that closing the keyboard does not bring
     * the check layout back over the image.
     */
    private var imageShown: Boolean = false
    /**
     * Question on the current page; isOpenQuestion reads only this field, not the question passed
     * to a callback.
     */
    private var lastQuestion: Question<*>? = null

    init {
        // Strict mode is switched on at construction, before any test is loaded.
        handler.setActivated(true)
    }

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    fun loadTest() {
        // getTest may return null; the let block is then skipped and the progress indicator is
        // left as it is.
        this.test = interactor.getTest(arguments.id)
        test?.let { test ->
            testSettings = settingsProvider.settings.merge(test.testSettings)
            view.fadeOutProgress()

            // An empty list or any null question shows the error, whose action goes home; no turn
            // is counted and no session is started.
            if (test.questions.isEmpty() || test.questions.any { it == null }) {
                analyticService.sendTestEmptyQuestionsOrAnswersEvent()
                view.showEmpty()
                view.showLoadAnswersError { router.goBackToHome() }
            } else {
                // The turn is counted only for a usable test, and each reload that succeeds counts
                // it again.
                currentTurn = interactor.incrementTurnsCount(arguments.id)

                val isRandom = testSettings?.randomQuestions ?: false
                if (isRandom) {
                    // The shuffle reorders test.questions in place, so every load or reload
                    // reshuffles the same list.
                    test.questions.shuffle()
                }

                // Options are shuffled whether or not randomQuestions is set.
                test.questions.forEach { it.options.shuffle() }

                // Each item starts with an optional image preview, followed by either one comment
                // field or the option answers.
                val questionItems = test.questions.mapTo(ArrayList()) {
                    val answers = ArrayList<Item>()
                    if (it.image.hasImage()) {
                        answers += ImagePreview(it.image as Image)
                    }
                    val isOpen = it.type == "open-question"
                    var correctCount = 0
                    if (isOpen) {
                        answers += CommentAnswer(
                                it.id,
                                it.question,
                                resourceProvider.openQuestionHint,
                                true
                        )
                    } else {
                        // Only OptionImpl options are used; a correct option with neither image
                        // nor text adds no answer but still raises correctCount.
                        it.options.forEach { option ->
                            if (option is OptionImpl) {
                                if (option.imageAnswer != null) {
                                    // An option's image takes priority over its text.
                                    answers += ImageAnswer(option.id, option.imageAnswer, option.isCorrect)
                                } else if (option.answer != null) {
                                    answers += McqAnswer(option.id, option.answer, option.isCorrect)
                                }
                                if (option.isCorrect) correctCount++
                            }
                        }
                    }
                    if (isOpen) {
                        McqOpenQuestion(it.id,
                                it.question,
                                answers,
                                resourceProvider.openQuestionDescription,
                                false)
                    } else {
                        // more than one correct option makes it a multiple-answer question
                        McqQuestion(it.id,
                                it.question,
                                answers,
                                correctCount > 1)
                    }
                }

                answerStatuses = IntArray(questionItems.size)
                answerStatuses.fill(STATUS_NONE)

                val limit = test.timeLimit
                // With no time limit, or on a tablet, the logo is shown. A negative limit on a
                // phone hides the logo and starts no timer.
                if (limit == 0 || isTablet) {
                    view.showLogo()
                } else {
                    view.hideLogo()
                }
                if (limit > 0) {
                    startTimer(limit)
                }
                view.setData(questionItems.toList())

                // The session is opened only after the view has its data.
                interactor.startSession(arguments.id)
            }
        }
    }

    override fun onStrictViolated() {
        analyticService.sendTestInterruptEvent()
        super.onStrictViolated()
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // The check layout is hidden only when the image actually loaded, which keeps it in step
        // with imageShown.
        if (loaded) {
            view.hideCheckLayout()
            imageShown = true
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        view.showCheckLayout()
        imageShown = false
    }

    override fun onQuestionAnswered(question: Question<*>,
                                    position: Int,
                                    answered: Boolean,
                                    allAnswered: Boolean) {
        // Decided from lastQuestion, so this assumes onPageChanged has already run for the current
        // page.
        val isOpenQuestion = isOpenQuestion()
        if (answered) {
            // Once every question is answered, no button is set here; onAllQuestionsAnswered and
            // onCheckClick show finish instead.
            if (!isAllAnswered()) {
                val showCorrectAnswers = testSettings?.showCorrectAnswers
                if (showCorrectAnswers != null && showCorrectAnswers && !isOpenQuestion) {
                    view.showCheckButton()
                } else {
                    view.showContinueButton()
                }
            }
        } else {
            view.showInactiveButton()
        }
        // Open questions always switch between UNCHECKED and NONE. MCQ statuses change here only
        // when correct answers are hidden, because otherwise onCheckClick writes CORRECT or
        // INCORRECT.
        if (isOpenQuestion) {
            answerStatuses[position] = if (answered) STATUS_UNCHECKED else STATUS_NONE
        } else {
            testSettings?.let {
                if (!it.showCorrectAnswers) {
                    answerStatuses[position] = if (answered) STATUS_UNCHECKED else STATUS_NONE
                }
            }
        }
        // The base class is called last, after the buttons and statuses have been updated.
        super.onQuestionAnswered(question, position, answered, allAnswered)
    }

    fun reloadTest() {
        view.hideEmpty()
        // On success the whole loadTest runs again; on error the screen shows the same empty state
        // and error as loadTest.
        interactor.reloadTest(MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> loadTest() }
                .onError {
                    view.fadeOutProgress()
                    view.showEmpty()
                    view.showLoadAnswersError { router.goBackToHome() }
                }
                .onCompleted { }.build())
    }

    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        if (isAllAnswered()) {
            testSettings?.let {
                // With feedback on, finish appears here only for an open question; for MCQ pages
                // onCheckClick shows it after the check.
                if (!it.showCorrectAnswers || isOpenQuestion()) {
                    view.showFinishButton()
                }
            }
        }
    }

    /**
     * Reveals the answer, and on the last answered question pauses the timer before showing
     * finish. The status is written only when showCorrectAnswers is set: for example, a correct
     * answer stores STATUS_CORRECT (-1).
     */
    fun onCheckClick(question: Question<*>, position: Int) {
        view.showAnswer(position, true)
        view.showAnsweredStatus(question.isCorrect)
        if (isAllAnswered()) {
            pauseTimer()
            view.showFinishButton()
        } else {
            testSettings?.let {
                if (it.showCorrectAnswers) {
                    view.showContinueButton()
                }
            }
        }
        testSettings?.let {
            if (it.showCorrectAnswers) {
                answerStatuses[position] = if (question.isCorrect) STATUS_CORRECT else STATUS_INCORRECT
            }
        }
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        lastQuestion = question
        val isOpenQuestion = isOpenQuestion()
        val settings = testSettings
        // The inactive button becomes a next button when feedback is off or the page is an open
        // question, and a check button otherwise, including while settings are null.
        if (settings != null && (!settings.showCorrectAnswers || isOpenQuestion)) view.setInactiveNextButton() else view.setInactiveCheckButton()
        view.showInactiveButton()
        view.showNoAnswer()
        // A question that is neither open nor McqQuestion gets no hint.
        if (isOpenQuestion) {
            view.setHintWriteAnswer()
        } else if (question is McqQuestion) {
            val isMultiple = question.isMultipleAnswers
            if (isMultiple) {
                view.setHintMultipleAnswer()
            } else {
                view.setHintOneAnswer()
            }
        }
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        analyticService.sendTestBreakClickEvent()
        // resetStatistic true drops selections and comment text from the map; once the session
        // ends, the router returns to the root test list.
        test?.let { interactor.endSessionOnce(true, it, convertToMap(items, true), currentTurn, object : OnEndSessionListener {
            override fun onEndSession() {
                router.goBackToRootTests()
            }
        }) }
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        analyticService.sendTestCompleteClickEvent()
        pauseTimer()
        // The last argument is true only when time <= 0 and timeLimit > 0; for example, time 0
        // with limit 600 gives true, and limit 0 always gives false.
        test?.let { interactor.endSessionOnce(true, it, convertToMap(items, false), currentTurn, object : OnEndSessionListener {
            override fun onEndSession() {
                router.startTestResultScreen(arguments.id, !(time > 0L || (test?.timeLimit ?: 0) <= 0))
            }
        }) }
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        // The title turns red below TIME_THRESHOLD: 29 seconds is red and 30 is not.
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onBackClick() {
        // When canGoBack is false, back presses are ignored; otherwise a finished test asks to
        // finish and an unfinished one asks to exit.
        if (canGoBack()) {
            if (isAllAnswered()) {
                view.requestFinish()
            } else {
                view.showExitDialog()
            }
        }
    }

    /**
     * Maps question id to its options; if two questions share an id, the later one wins. Image
     * previews and any other items become null and are dropped by mapNotNull.
     */
    private fun convertToMap(items: List<Question<*>>, resetStatistic: Boolean): Map<Int, List<McqOptionItem>> {
        val result = HashMap<Int, List<McqOptionItem>>()
        items.forEach { question ->
            result.put(question.id, question.items.mapNotNull { item ->
                when (item) {
                    is McqAnswer -> McqOptionItem(null,
                            item.answer,
                            item.isCorrect,
                            item.id,
                            item.isSelected && !resetStatistic)
                    is ImageAnswer -> McqOptionItem(item.imagePreview.image,
                            null,
                            item.isCorrect,
                            item.id,
                            item.isSelected && !resetStatistic)
                    is CommentAnswer -> McqOptionItem(item.id,
                            if (resetStatistic) null else item.userAnswerTrimmed)
                    else -> null
                }
            })
        }
        return result
    }

    override fun getStatusForItemOnPosition(position: Int): Int {
        // Throws for a position outside answerStatuses, including any position before loadTest has
        // built the array.
        return answerStatuses[position]
    }

    /**
     * False when no page has been shown yet.
     */
    private fun isOpenQuestion(): Boolean = lastQuestion?.let { it as? McqOpenQuestion }?.let { true } ?: false

    fun onKeyboardOpened(isOpen: Boolean) {
        if (isOpen) {
            // The keyboard always hides the check layout, and closing it restores the layout only
            // when no image overlay is open.
            view.hideCheckLayout()
        } else if (!imageShown) {
            view.showCheckLayout()
        }
    }

    companion object {
        /**
         * Compared with the seconds value that onTime receives.
         */
        private const val TIME_THRESHOLD = 30L

        // per-question status values reported to the pager
        private const val STATUS_NONE = 0
        private const val STATUS_CORRECT = -1
        private const val STATUS_INCORRECT = -2
        private const val STATUS_UNCHECKED = -4
    }
}
