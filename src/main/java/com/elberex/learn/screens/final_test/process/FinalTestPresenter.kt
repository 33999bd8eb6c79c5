/*
 * Runs the timed, strict-mode final test screen. It lets the user page forward only past answered
 * questions, shows the countdown in the title, and when the test ends it saves the user's
 * selections, reloads the test with its new statistics and builds the result dialog text. The base
 * presenter supplies the timer, strict-mode and paging callbacks that this class overrides; all of
 * them except onRightClick call super first. Coroutines run on the main dispatcher, and interactor
 * storage calls switch to the IO dispatcher. The test field must be assigned before onFinish or
 * showResultDialog reads it.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.services.LearnAnalyticService
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinalTestPresenter @Inject constructor(
    configurationManager: ConfigurationManager,
    private val timeFormatter: TimeFormatter,
    private val timeHandler: TimeHandler,
    timeController: TimeController,
    strictModeHandler: StrictModeHandler,
    @IsTablet val isTablet: Boolean,
    val analyticService: LearnAnalyticService
) : CertificationPresenter<LearnAndroidRouter, FinalTestAndroidView, FinalTestInteractor, TestArguments>(
    timeController,
    strictModeHandler,
    configurationManager
), CoroutineScope {
    /**
     * Coroutines launched here start on the main thread so they can update the view directly.
     * Blocking calls move to the IO dispatcher explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Holds the loaded test. onFinish reassigns it so that showResultDialog reads the statistics
     * of the session that just ended. Reading it before its first assignment throws.
     */
    internal lateinit var test: FinalTest
    /**
     * Passed to endSessionOnce as the attempt number of this session.
     */
    var currentTurn: Int = 0
    /**
     * Read only by showResultDialog. When it is null, no score or verdict text is shown and
     * getMinimalPassText receives a null percentage.
     */
    var testSettings: TestSettings? = null
    /**
     * Fetched from the application's assembly when the presenter is built, not injected.
     */
    private val stringProvider = (BaseApp.getApplication()).assembly
        .getInstance(StringProvider::class.java)
    /**
     * Holds one flag per question position. onQuestionAnswered writes it and onRightClick reads
     * it. It starts empty, so it must be sized to the question count before either method runs, or
     * indexing throws.
     */
    internal var questionAnswers = booleanArrayOf()

    companion object {
        // Seconds remaining below which the title turns red: at 29 seconds it is red, at 30 it is
        // not.
        private const val TIME_THRESHOLD = 30
    }

    init {
        // Strict mode is switched on as soon as the presenter is constructed, before any view
        // callback runs.
        strictModeHandler.setActivated(true)
    }

    override fun viewCreated() {
        super.viewCreated()
        launch(coroutineContext, block = FinalTestPresenterViewCreatedClosure(this))
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onStrictViolated() {
        super.onStrictViolated()
        analyticService.sendTestInterruptEvent()
    }

    override fun onRightClick(currentPosition: Int) {
        // The user can move forward only once the current position is marked answered. Otherwise
        // the base paging is skipped and a toast is shown.
        if (questionAnswers[currentPosition]) {
            super.onRightClick(currentPosition)
        } else {
            view.showToastCantGoNextQuestion()
        }
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        pauseTimer()
        launch(coroutineContext) {
            view.fadeInProgress()
            analyticService.sendTestCompleteEvent()
            withContext(Dispatchers.IO) {
                // Saves the session off the main thread with the user's selections kept
                // (resetStatistic is false). The test is cast here before it is reloaded, so it
                // must already be assigned.
                interactor.endSessionOnce(
                    true,
                    test as TestCommon,
                    convertToMap(items, false),
                    currentTurn
                )
            }
            // Reloading by id picks up the statistics written by the save. showResultDialog uses
            // them for the score, the verdict and the remaining attempts.
            test = withContext(Dispatchers.IO) { interactor.getTest(arguments.id) }

            // Produces a label such as #42 for user id 42.
            val formattedId = String.format(Locale.getDefault(), "#%d", interactor.getUserId())
            view.fadeOutProgress()
            // the timer ran out on a test that has a time limit
            showResultDialog(formattedId, getTime() <= 0L && test.timeLimit > 0)
        }
    }

    fun showResultDialog(userId: String, timeOver: Boolean) {
        // Builds every text in the result dialog from the reloaded statistics and the optional
        // settings, then passes them all to the view in one call.
        val finalTestStatistic = test.finalTestStatistic
        // Completion is 0 when there is no statistic, when the test has no scores or when there
        // are no results. These guards also keep both divisions from dividing by zero.
        val completion = finalTestStatistic?.let { testStatistic ->
            if (test.scores > 0 && testStatistic.lastUserResults.isNotEmpty()) {
                ((testStatistic.lastUserScores / test.scores) * 100 / testStatistic.lastUserResults.size)
            } else 0
        } ?: 0
        val testSettingsLocal = testSettings
        // A resultValue of 1 shows completion as a percentage and 2 shows the last score as
        // points. Any other value, missing settings or a missing score produce no score text.
        val scoreNumber = testSettingsLocal?.resultValue?.let {
            when (it) {
                1 -> stringProvider.getPercentText(
                    completion
                )

                2 -> finalTestStatistic?.lastUserScores?.let { lastUserScores ->
                    stringProvider.getPointNumberText(lastUserScores)
                }

                else -> null
            }
        }
        val minimumText = stringProvider.getMinimalPassText(testSettingsLocal?.percentGood)
        // With showResultText on, the minimum-pass text is followed by one verdict and a line
        // break. For example, with percentGood 70, completion 100 gives testPerfect, 80 gives
        // testPassed and 60 gives testFailed.
        val statusText = if (testSettingsLocal?.showResultText == true) {
            minimumText +
                    (if (testSettingsLocal != null) {
                        when {
                            completion == 100 -> testSettingsLocal.testPerfect
                            completion >= testSettingsLocal.percentGood -> testSettingsLocal.testPassed
                            else -> testSettingsLocal.testFailed
                        }
                    } else null) +
                    stringProvider.lineBreak
        } else minimumText
        // A missing statistic counts as zero turns used. With turnsCount 3 and currentTurn 1, 2
        // remain and the attempts count is shown; 0 or fewer shows the no-attempts text.
        val remainingTurns =
            test.turnsCount - (finalTestStatistic?.currentTurn ?: 0)
        val remainingText =
            statusText + if (remainingTurns > 0) {
                stringProvider.getAttemptsCountText(remainingTurns)
            } else {
                stringProvider.noAttemptsText
            }
        val againText =
            if (finalTestStatistic != null && finalTestStatistic.currentTurn < test.turnsCount) stringProvider.againText else null

        val detailText = if (testSettingsLocal?.allowSeeDetails == true) {
            stringProvider.detailsText
        } else null

        val exitText = stringProvider.exitText

        // The last two flags tell the view whether the device is offline and whether the time
        // limit ran out. The date shown is the current time.
        view.showResultDialog(
            -1,
            scoreNumber,
            remainingText,
            againText,
            detailText,
            exitText,
            userId,
            timeHandler.getFormattedDate(timeHandler.time),
            !interactor.isOnline(),
            timeOver
        )
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        launch(coroutineContext, block = FinalTestPresenterOnInterruptClosure(this, items))
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)

        // Only multiple-choice questions change the hint. Other question types keep the hint that
        // was last set.
        if (question is McqQuestion) {
            if (question.isMultipleAnswers) {
                view.setHintMultipleAnswer()
            } else {
                view.setHintOneAnswer()
            }
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // Hides the check layout while a loaded image is open, and onImageCloseClick shows it
        // again. Both act only when every question is answered, which is when
        // onAllQuestionsAnswered shows the layout.
        if (loaded && isAllAnswered()) {
            view.hideCheckLayout()
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        if (isAllAnswered()) {
            view.showCheckLayout()
        }
    }

    override fun onQuestionAnswered(
        item: Question<*>,
        position: Int,
        answered: Boolean,
        allAnswered: Boolean
    ) {
        super.onQuestionAnswered(item, position, answered, allAnswered)
        // The flag is stored before updateArrows, so a later onRightClick at this position sees
        // the new value.
        questionAnswers[position] = answered
        view.updateArrows()
    }

    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        // The check layout is shown only while all questions are answered.
        if (allAnswered) {
            view.showCheckLayout()
        } else {
            view.hideCheckLayout()
        }
    }

    /**
     * Maps each question id to its answer options. Text answers carry their text and image answers
     * carry their preview image, while other answer kinds are dropped. A question with no answers
     * maps to an empty list, and a repeated question id keeps the later question's options. With
     * resetStatistic true, every userAnswer is false.
     */
    fun convertToMap(
        items: List<Question<*>>,
        resetStatistic: Boolean
    ): Map<Int, List<McqOptionItem>> {
        val options = HashMap<Int, MutableList<McqOptionItem>>()
        items.forEach {
            val optionItem = ArrayList<McqOptionItem>()
            it.items.forEach { item ->
                when (item) {
                    is McqAnswer -> optionItem.add(
                        McqOptionItem(
                            image = null,
                            question = item.answer,
                            answer = item.isCorrect,
                            id = item.id,
                            userAnswer = item.isSelected && !resetStatistic
                        )
                    )

                    is ImageAnswer -> optionItem.add(
                        McqOptionItem(
                            image = item.imagePreview.image,
                            question = null,
                            answer = item.isCorrect,
                            id = item.id,
                            userAnswer = item.isSelected && !resetStatistic
                        )
                    )

                    else -> null
                }
            }
            options[it.id] = optionItem
        }
        return options
    }

    fun onDetailsClick() {
        // Opens the details for the same test id.
        router.showFinalTestDetails(arguments.id, false)
    }

    fun onExitClick() {
        router.goBackToSections()
    }

    fun onAgainClick() {
        // Starts the same test again, using the same id.
        router.startFinalTest(arguments.id)
    }
}
