/*
 * Loads a test together with its questions and each question's options, and records a user's
 * attempt at a test in persisted statistics. A session goes through these steps in order:
 * startSession stamps the start time, incrementTurnsCount supplies the next turn number, and
 * endSessionOnce finishes the session through endSession. endSession scores the attempt and saves
 * it, clears the test's new flag, may unlock the next level and starts a sync. reloadTest runs a
 * blocking synchronization and passes its outcome to an emit listener.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserResults
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.screens.common_test.CommonTestInteractor
import com.elberex.finaltest.screens.common_test.OnEndSessionListener
import java.util.LinkedHashMap
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AttestationInteractor @Inject constructor(
        private val testLevelProvider: TestLevelProvider,
        private val testProvider: TestProvider,
        private val testQuestionProvider: TestQuestionProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val testSettingsProvider: TestSettingsProvider,
        internal val synchronizationService: AttestationSynchronizationService,
        private val timeHandler: TimeHandler,
        @TestStrictMode private val strictMode: Boolean
) : CommonTestInteractor() {

    /**
     * Nothing here sets this flag back to false, so once endSessionOnce has run, later calls on
     * the same instance do nothing.
     */
    @Volatile
    private var endedSession = false

    override fun getTest(testId: Int): FullTest {
        val test = testProvider.getObject(testId) as Test<*>
        var questionListUndefined: LinkedList<QuestionCommon>? = testQuestionProvider.getQuestionsByTestID(testId)

        // If the provider returns null, the list becomes empty, so the FullTest has no questions
        // and an empty options map.
        questionListUndefined = questionListUndefined ?: LinkedList()

        val size = questionListUndefined.size
        // Keyed by question id in question order; if two questions share an id, the later one's
        // options replace the earlier one's.
        val answersMap = LinkedHashMap<Int, LinkedList<Option>>(size)
        var i = 0
        val isize = questionListUndefined.size
        while (i < isize) {

            val questionCommon = questionListUndefined[i]

            val answerListBuffer = questionCommon.options
            answersMap[questionCommon.id] = answerListBuffer
            i++
        }

        return FullTest(test, questionListUndefined, answersMap)
    }

    fun getTestStatistic(testID: Int): TestStatistic {
        return testStatisticProvider.getObject(testID)
    }

    fun reloadTest(listener: EmitListener<Unit>) {
        runCoroutineWithEmitter(emitListener = listener) {
            listener.onStart()
            // syncBlocking holds the thread until it finishes, so it runs on the IO dispatcher.
            // Its callbacks are plain functions, so runBlocking is used to call the listener's
            // suspending methods.
            withContext(Dispatchers.IO) {
                synchronizationService.syncBlocking(object : UpdateListener {
                    override fun onEndUpdate() {
                        runBlocking {
                            listener.onSuccess(Unit, Source.NETWORK)
                        }
                    }

                    override fun onError(e: Exception) {
                        runBlocking {
                            listener.onError(e)
                        }
                    }
                })
            }
            // This is reached after syncBlocking returns, whether the success or the error
            // callback fired.
            listener.onCompleted()
        }
    }

    override fun incrementTurnsCount(testID: Int): Int {
        val statistic = testStatisticProvider.getOrCreate(testID)
        // For example, if the stored turn is 2, this returns 3. Outside strict mode nothing is
        // saved, so repeated calls keep returning 3.
        val nextTurnCount = statistic.currentTurn + 1
        if (strictMode) {
            statistic.currentTurn = nextTurnCount
            testStatisticProvider.addObject(statistic)
        }
        return nextTurnCount
    }

    override fun startSession(testID: Int) {
        val statistic = testStatisticProvider.getOrCreate(testID)
        if (statistic != null) {
            // A start time of 0 means no session has started, so only the first session sets it
            // and later sessions keep that time.
            if (statistic.startTime == 0L) {
                statistic.startTime = timeHandler.time
                testStatisticProvider.addObject(statistic)
            }
        }
    }

    /**
     * Synchronized together with the flag, so concurrent callers run one at a time. Only the first
     * caller notifies the listener, even when save is false.
     */
    @Synchronized
    override fun endSessionOnce(save: Boolean, test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int, listener: OnEndSessionListener) {
        if (!endedSession) {
            endedSession = true
            if (save) {
                endSession(test, userAnswers, currentTurn)
            }
            listener.onEndSession()
        }
    }

    override fun endSession(test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int) {
        val statistic = testStatisticProvider.getOrCreate(test.id)
        statistic.addLastUserResults(test.questions, userAnswers)
        statistic.completed = 1

        val completionScore = statistic.getLastTestCompletionScore(test)
        // For example, a completion score of 0.5 on a test worth 10 gives 5.
        val resultScore = completionScore * test.scores

        statistic.lastUserScores = resultScore
        statistic.completeDate = timeHandler.time

        // The best result is compared against the stored statistic. Using >= means a tie also
        // replaces the saved best answers with this attempt's answers.
        val bestStatistic = testStatisticProvider.getObject(test.id)
        if (resultScore >= bestStatistic.userScores) {
            statistic.userResults = LinkedList<UserResults?>(statistic.lastUserResults)
            statistic.userScores = resultScore
        }
        // The turn count only ever rises; a smaller turn number passed in is ignored.
        if (statistic.currentTurn < currentTurn) {
            statistic.currentTurn = currentTurn
        }
        val att = testProvider.getObject(test.id) as Test<*>
        statistic.changed = true
        // Marks the attempt for checking when it contains answers to open questions.
        statistic.isChecking = statistic.hasOpenQuestionAnswers()

        testStatisticProvider.addObject(statistic)

        updateIsNew(att)
        updateLevelIsAvailable(att.levelId)
        // Runs after the statistic is saved, with a listener that ignores the outcome.
        synchronizationService.sync(EmptyUpdateListener())
    }

    /**
     * The next level is unlocked only if no test on this level has turns left while scoring below
     * percentGood. Tests with a maximum score of 0 are skipped. For example, 6 points out of 5
     * questions × 2 = 10 is 60%; with percentGood at 70 and turns remaining, the next level stays
     * locked.
     */
    private fun updateLevelIsAvailable(levelID: Int) {
        var available = true
        //Check test state
        val tests = testProvider.getListByLevelId(levelID)
        for (test in tests) {
            val statistic = testStatisticProvider.getOrCreate(test.getId())
            val userScores = statistic.userScores.toFloat()
            val maxScores = (test.questionCount * test.getScores()).toFloat()
            val baseSettings = testSettingsProvider.settings
            val testSettings = test.getTestSettings()
            val settings = baseSettings.merge(testSettings)
            if (maxScores != 0f) {
                if ((statistic.currentTurn < test.getTurnsCount()) && userScores / maxScores * 100 < settings.percentGood) {
                    available = false
                    break
                }
            }
        }
        val levels = testLevelProvider.getListOrdered()
        //Unlock the level following this one
        for (i in 0 until levels.size - 1) {
            if (levels[i].id == levelID) {
                val nextLevel = levels[i + 1]
                if (!nextLevel.isAvailable) {
                    nextLevel.isAvailable = available
                    testLevelProvider.addObject(nextLevel)
                    return
                }
            }
        }
    }

    private fun updateIsNew(test: Test<*>) {
        // Clears the new flag on the test once a session with it has ended.
        test.isNew = (false)
        testProvider.addObject(test)
    }
}
