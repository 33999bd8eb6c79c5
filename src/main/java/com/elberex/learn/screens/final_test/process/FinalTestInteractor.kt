/*
 * Tracks a final-test attempt and saves its result. The data goes to local offline statistics
 * through the compound provider, and to the remote repository when a connection exists. The
 * strict-mode flag and the clock are injected. The other services are taken from the application
 * assembly when the object is built. The expected order is: startSession records the start time
 * and makes sure a training statistic exists; incrementTurnsCount gives the attempt number;
 * endSessionOnce saves the outcome. Only the first call to endSessionOnce on an instance does
 * anything.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnRepository
import com.elberex.learn.services.repo.LearnStatisticSendRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import java.util.LinkedList
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FinalTestInteractor @Inject constructor(
    @TestStrictMode private val strictMode: Boolean,
    private val timeHandler: TimeHandler
) : Interactor() {

    /**
     * These services come from the app-wide assembly at construction, not from the injected
     * constructor.
     */
    private val compoundRepository =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val sendRepository =
        BaseApp.getApplication().assembly.getInstance(LearnStatisticSendRepository::class.java)

    /**
     * This is set by startSession and used to compute testTime. If no session was started it stays
     * 0, and testTime then equals the raw end time.
     */
    private var startTime: Long = 0
    private var endedSession = false


    /**
     * The result is the stored turn plus one, for example 3 when the stored turn is 2. In strict
     * mode the value is saved at once and the attempt is marked completed, so it counts even if
     * the test is abandoned. Otherwise the number is only returned, and endSession stores it
     * later.
     */
    suspend fun incrementTurnsCount(trainingId: Int): Int {
        val offlineStatistic = compoundProvider.getOrCreateFinalTestOfflineStatistic(trainingId)
        val currentTurn = offlineStatistic.currentTurn + 1
        if (strictMode) {
            offlineStatistic.currentTurn = currentTurn
            offlineStatistic.completed = 1
            compoundProvider.addFinalTestStatistic(offlineStatistic)
        }
        return currentTurn
    }

    fun getTest(id: Int): FinalTest {
        return compoundProvider.getFinalTest(id)
    }

    fun getUserId(): Int {
        return userStorage.user.id
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    suspend fun startSession(trainingId: Int) {
        startTime = timeHandler.getTime()
        val offlineStatistic = compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        compoundProvider.addTrainingStatistic(offlineStatistic)
    }

    /**
     * The flag is set on the first call whether save is true or false. A call with save=false
     * therefore blocks any later save.
     */
    suspend fun endSessionOnce(
        save: Boolean, test: TestCommon,
        questionsOptions: Map<Int, List<McqOptionItem>>, currentTurn: Int
    ) {
        if (!endedSession) {
            endedSession = true

            if (save) {
                endSession(test, questionsOptions, currentTurn)
            }
        }
    }

    private suspend fun endSession(test: TestCommon,
                                   questionsOptions: Map<Int, List<McqOptionItem>>,
                                   currentTurn: Int): FinalTestOfflineStatistic {

        val endTime = timeHandler.getTime()
        val offlineStatistic = compoundProvider.getOrCreateFinalTestOfflineStatistic(test.id)
        // This appends the latest answers to the record before the score is computed from them.
        offlineStatistic.addLastUserResults(test.questions, questionsOptions)

        // The completion score for the latest results is scaled by the test's maximum score.
        val userScores = offlineStatistic.getLastFinalTestCompletionScore(test) * test.scores
        offlineStatistic.lastUserScores = userScores

        // The best attempt is kept as the user's result
        if (userScores >= offlineStatistic.userScores) {
            // The answers are copied into a new list, so later changes to lastUserResults do not
            // change the best attempt.
            offlineStatistic.userResults = LinkedList(offlineStatistic.lastUserResults)
            offlineStatistic.userScores = userScores
            offlineStatistic.completeDate = endTime

            // Elapsed time is kept only for tests whose time limit, converted to Int, is positive.
            if ((test.timeLimit).toInt() > 0) {
                offlineStatistic.testTime = endTime - startTime
            }
        }

        // The turn is only ever raised. In strict mode incrementTurnsCount has already stored it,
        // so this check does nothing.
        if (offlineStatistic.currentTurn < currentTurn) {
            offlineStatistic.currentTurn = currentTurn
            offlineStatistic.completed = 1
        }

        // The changed flag is set on every save, even when the attempt did not beat the best
        // score.
        offlineStatistic.changed = true
        compoundProvider.addFinalTestStatistic(offlineStatistic)

        // Without a connection only the local record is written.
        if (isOnline()) {
            compoundRepository.updateSaveData(EmitBuilder<LearnDatabaseNewModel>().build(), LearnRepository.ID(test.id))
        }

        return offlineStatistic

    }
}
