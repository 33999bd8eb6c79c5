/*
 * Drives the screen where a learning-program material test is taken. It builds on the shared
 * certification presenter, which owns the timer, strict mode and question flow. Loading,
 * interrupting and finishing run as main-thread coroutines in separate closure classes, which
 * reach back in through the internal members here. As questions are answered or pages change, it
 * picks the bottom button to show and records a per-position status code that the question grid
 * reads. After the test it builds the result dialog from the material's settings and the saved
 * statistic.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ProgramMaterialTestPresenter @Inject constructor(@IsTablet val isTablet: Boolean) : CertificationPresenter<LearningProgramsRouter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(BaseApp.getApplication().assembly.getInstance<TimeController>(TimeController::class.java), BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java), BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)), CoroutineScope {
    /**
     * Read by almost every handler below, so it must be assigned before any question or page
     * callback arrives.
     */
    lateinit var material: LearningProgramMaterial

    private var keyboardIsOpen: Boolean = false
    /**
     * One status code per question position, as listed at updateAnswerStatus; it starts empty, so
     * indexing it throws until a sized array replaces it.
     */
    internal var answerStatuses = IntArray(0)
    /**
     * When true, non-open questions get a Check button and a graded status instead of a plain
     * Continue.
     */
    internal var showAnswers: Boolean = false
    /**
     * Compared with material.attemptsCount to decide whether a retry is offered and how many
     * attempts remain.
     */
    internal var attempt: Int = 0
    /**
     * Per-position answered flags; onQuestionAnswered writes them and updateAnswerStatus reads
     * them.
     */
    internal var answeredQuestions = BooleanArray(0)
    private var lastCheckedQuestion: Int = 0
    /**
     * While an image is open, tryShowCheckLayout keeps the check layout hidden.
     */
    private var imageShown: Boolean = false

    private val tracker = BaseApp.getApplication().assembly.getInstance<LearningProgramsAnalyitcService>(LearningProgramsAnalyitcService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java);
    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    internal val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    private val networkStateManager=  BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    internal val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)


    /**
     * One SupervisorJob is shared by every launch, so it is the parent of all of them. Cancelling
     * this context in destroy therefore reaches every coroutine already started.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    // Give the coroutine closures access to the protected members of the base presenter.
    internal val presenterInteractor: ProgramMaterialTestInteractor
        get() = interactor

    internal val presenterView: ProgramMaterialTestView
        get() = view

    /**
     * Calls the base back behaviour directly, so the closures can reach it without going through
     * this class's overrides.
     */
    internal fun superBack() {
        super.back()
    }


    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    /**
     * Strict mode is turned on before the load coroutine starts, and only failures thrown while
     * launching are caught here.
     */
    fun loadTest() {
        setStrictModeEnabled()
        try {
            launch(block = ProgramMaterialTestPresenterLoadTestClosure(this))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads the program data, then runs the ordinary load again on success; the progress
     * indicator fades in when the request starts.
     */
    fun reloadTest() {
        view.hideEmpty()
        interactor.reloadProgram(arguments.programId, MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _: Unit, _: Source -> loadTest() }
                .onError(ProgramMaterialTestPresenterReloadTestClosure3(this))
                .onCompleted(ProgramMaterialTestPresenterReloadTestClosure4())
                .build())
    }

    /**
     * The base class receives an empty list, while the closure gets the real items; the timer is
     * disabled so no more ticks arrive during interruption.
     */
    public override fun onInterrupt(items: List<Question<Item>>) {
        super.onInterrupt(emptyList())
        timeController.setEnabled(false)
        launch(block = ProgramMaterialTestPresenterOnInterruptClosure(this, items))
    }

    /**
     * Stops the timer before the finish closure runs, so the remaining time is fixed when the
     * result dialog reads it.
     */
    public override fun onFinish(items: List<Question<Item>>) {
        super.onFinish(items)
        timeController.setEnabled(false)
        launch(block = ProgramMaterialTestPresenterOnFinishClosure(this, items))
    }

    public override fun onRightClick(currentPosition: Int) {
        super.onRightClick(currentPosition)
        // Keeps the highest position minus one seen so far, for example clicks at 5 then 3 leave
        // it at 4.
        lastCheckedQuestion = max(currentPosition - 1, lastCheckedQuestion)
    }

    /**
     * The check layout is hidden only for an image that actually loaded, and imageShown then keeps
     * it hidden until the image is closed.
     */
    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        if (loaded) {
            view.hideCheckLayout()
            imageShown = true
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        imageShown = false
        tryShowCheckLayout()
    }

    override fun destroy() {
        super.destroy()
        // This cancels the shared job and every coroutine launched from it. See the note on coroutineContext.
        coroutineContext.cancel()
    }

    /**
     * The flag is stored before anything else because updateAnswerStatus reads it. If skipping is
     * allowed and some questions are still open, only the arrows change. Otherwise the button
     * depends on three things: all answered, this answered, and answers mode for a non-open
     * question. For example, with answers mode on, a non-open question and all answered, it shows
     * Check rather than Finish.
     */
    public override fun onQuestionAnswered(question: Question<*>, position: Int, answered: Boolean, allAnswered: Boolean) {
        answeredQuestions[position] = answered
        if (material.allowSkipQuestions() && !allAnswered) {
            view.updateArrows()
        } else {
            val open = question is McqOpenQuestion
            val answersModeAndNotOpen = showAnswers && !open
            if (allAnswered) {
                if (answersModeAndNotOpen) {
                    view.showCheckButton()
                } else {
                    view.showFinishButton()
                }
            } else {
                if (answered) {
                    if (answersModeAndNotOpen) {
                        view.showCheckButton()
                    } else {
                        view.showContinueButton()
                    }
                } else {
                    if (answersModeAndNotOpen) {
                        view.showCheckInactiveButton()
                    } else {
                        view.showContinueInactiveButton()
                    }
                }
            }
        }
        updateAnswerStatus(question, position)
        super.onQuestionAnswered(question, position, answered, allAnswered)
    }

    fun neededBack() {
        router.goBackToLearningProgramScreen()
    }


    public override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        val open = question is McqOpenQuestion
        val material = this.material
        // Without skipping, each new page starts with an inactive button and no answer shown until
        // the user answers it.
        if (!material.allowSkipQuestions()) {
            if (showAnswers && !open) {
                view.showCheckInactiveButton()
            } else {
                view.showContinueInactiveButton()
            }
            view.showNoAnswer()
        }
        // Open questions ask for typed text, and other multiple-choice questions get a one-answer
        // or many-answer hint.
        if (open) {
            view.setHintWriteAnswer()
        } else if (question is McqQuestion) {
            if (question.isMultipleAnswers) {
                view.setHintMultipleAnswer()
            } else {
                view.setHintOneAnswer()
            }
        }
        updateAnswerStatus(question, position)
    }

    /**
     * Gives the grid the code updateAnswerStatus stored for this position.
     */
    public override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position]
    }

    public override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds));
        // The title turns red below 30 seconds left, so at 29 it is red and at 30 it is not.
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }


    /**
     * Open questions cannot be scored here, so they get a thank-you title and no retry or details.
     * Otherwise retry text appears only while attempt is below attemptsCount, and the title shows
     * percent for resultValue 1, points for 2, and nothing for any other value.
     */
    internal fun showFinalDialog(originItems: List<Question<Item>>, material: LearningProgramMaterial, statistic: LearningProgramMaterialStatistic) {
        val title: String?
        val minResultOrNull: String?
        val details: String?
        val materialId = material.id
        var thankForMessage: String? = null
        val close = stringProvider.getExit()


        val userName = String.format(Locale.getDefault(), "#%d", interactor.userId)
        val date = timeHandler.getFormattedDate(timeHandler.getTime())

        val hasOpenQuestion = originItems.any { it is McqOpenQuestion };

        if (hasOpenQuestion) {
            thankForMessage = stringProvider.getCheckingOpenQuestionDescription()
            title = stringProvider.getThankYou();
            minResultOrNull = null
            details = null
        } else {
            minResultOrNull = if (attempt < material.attemptsCount) {
                stringProvider.getStartAgain()
            } else {
                null
            }
            details = if (material.allowSeeDetails())
                stringProvider.getDetails()
            else
                null

            val resultValue = material.resultValue()

            title = when (resultValue) {
                1 -> stringProvider.getPercent(statistic.percent)
                2 -> stringProvider.getPoints(statistic.points)
                else -> null
            }

            thankForMessage = if (material.showResultText())
                // Perfect needs exactly 100; otherwise meeting the barrier passes, for example 70
                // against a barrier of 70.
                when {
                    statistic.percent == 100 -> material.getTestPerfect()
                    statistic.percent >= material.getTestBarrier() -> material.getTestPassed()
                    else -> material.getTestFailed()
                }
            else
                null
        }

        // Counts as time over only when the material has a time limit and the remaining time has
        // reached zero.
        val isTimeOver = time <= 0L && material.testTimeSec > 0
        // The sync notice appears only when offline, worded for open questions or for the manager.
        val syncMessage = if (networkStateManager.isConnected().not()) {
            if (hasOpenQuestion) {
                stringProvider.getNecessaritySyncOpenQuestion()
            } else
                stringProvider.getNecessaritySyncForManager()
        } else {
            null
        }
        val minResult = if (material.getTestBarrier() > 0) {
            stringProvider.getThreshold(stringProvider.getPercent(material.getTestBarrier()))
        } else null

        view.showTestDialog(
                materialId,
                title,
                thankForMessage,
                isTimeOver,
                minResult,
                minResultOrNull,
                details,
                close,
                userName,
                date,
                syncMessage,
                material.attemptsCount - attempt
        )
    }

    override fun onBackClick() {
        tracker.sendTestCloseEvent()
        super.onBackClick()
    }

    /**
     * Reveals the correct answer and whether it was right; once every question is answered the
     * timer pauses and Finish appears.
     */
    fun onCheckClick(question: Question<*>, position: Int) {
        view.showAnswer(position, true)
        view.showAnsweredStatus(question.isCorrect)
        if (isAllAnswered()) {
            pauseTimer()
            view.showFinishButton()
        } else {
            if (showAnswers) {
                view.showContinueButton()
            } else {
                view.showContinueButton()
            }
        }
        updateAnswerStatus(question, position)
    }

    fun onKeyboardOpened(isOpen: Boolean) {
        keyboardIsOpen = isOpen
        if (isOpen) {
            view.hideCheckLayout()
        } else {
            tryShowCheckLayout()
        }
    }

    /**
     * The layout appears only when no image is open and either skipping is off or everything is
     * answered.
     */
    private fun tryShowCheckLayout() {
        if (imageShown) return

        if (!material.allowSkipQuestions() || isAllAnswered()) {
            view.showCheckLayout()
        }
    }

    /**
     * This only matters when skipping is allowed, because without skipping the buttons follow each
     * answer in onQuestionAnswered.
     */
    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        if (material.allowSkipQuestions()) {
            if (allAnswered) {
                view.showFinishButton()
                tryShowCheckLayout()
            } else {
                view.hideCheckLayout()
            }
        }
    }

    // Status codes: 0 not answered, -1 correct, -2 wrong, -4 answered but not checked.
    private fun updateAnswerStatus(question: Question<*>, position: Int) {
        // Open questions stay at -4 even in answers mode, since their correctness is not graded
        // here. Without answers mode, any answered question is -4.
        val open = question is McqOpenQuestion
        if (answeredQuestions[position]) {
            if (showAnswers) {
                if (answerStatuses.size >= position && position != -1) {
                    answerStatuses[position] = if (open) -4 else if (question.isCorrect) -1 else -2
                }
            } else {
                answerStatuses[position] = -4
            }
        } else {
            answerStatuses[position] = 0
        }
    }


    /**
     * Starts the test screen for the given material within the same program.
     */
    fun onMaterialTestStartClick(id: Int) {
        router.startMaterialTestScreen(id, arguments.programId)
    }

    override fun onStrictViolated() {
        tracker.sendTestHardModeInterruptionEvent();
        super.onStrictViolated()
    }


    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        router.startMaterialTestAnswersGridScreen(id, arguments.programId, isShowBest)
    }

    fun onMaterialTestExitClick() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Clears the selection of every toggle answer in the given [questions].
     */
    internal fun uncheckAnswers(questions: List<Question<Item>>) {
        for (question in questions) {
            val items: List<Item> = question.items

            for (item in items) {
                if (item is ToggleAnswer) item.isSelected = false
            }
        }
    }

    companion object {
        /**
         * Seconds left below which onTime shows the title in red.
         */
        private const val TIME_THRESHOLD = 30L
    }


}
