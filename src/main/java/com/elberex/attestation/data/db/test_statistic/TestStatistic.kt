/*
 * Builds and holds a stored record of one user's progress on a test: turn counter, score, timing,
 * checking flag, certificate and two lists of per-question results. The DTO constructor turns each
 * field into a number, using 0 when the field is absent. It fills userResults from the DTO,
 * trimming them to the previous attempt's questions when asked, and keeps the caller's old results
 * as lastUserResults. addLastUserResults rebuilds lastUserResults from questions and chosen
 * options. getLastTestCompletionScore and hasOpenQuestionAnswers read that list, while canImprove
 * uses the stored score and turn.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.Certificate
import com.elberex.core.data.common.TestSettings
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.finaltest.data.common.UserResults
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Collections
import java.util.LinkedList

@DatabaseTable(tableName = "test_statistics")
class TestStatistic : TestStatisticCommon {

    constructor() : super()

    constructor(dto: StatisticItemDTO, oldResults: LinkedList<UserResults>?, justUpdate: Boolean) : super() {
        id = dto.id?.toInt() ?: 0
        completed = dto.completed?.toInt() ?: 0
        userScores = dto.userScores?.toInt() ?: 0
        currentTurn = dto.currentTurn?.toInt() ?: 0
        startTime = dto.startTime?.toLong() ?: 0
        timestamp = dto.timestamp?.toLong() ?: 0
        // True only when the DTO value is exactly 1; null or any other value gives false.
        isChecking = dto.isChecking == 1
        dto.certificate?.let {
            certificate = Certificate(it, "tests", null, null)
        }
        userResults = LinkedList()
        lastUserResults = LinkedList()
        completeDate = dto.completeDate?.toLong() ?: 0

        // A null list gives no results, and null entries are dropped before conversion.
        var userResultsArray = (dto.userResults?.let { UserResults.convertUserResultsList(it.filterNotNull()).toTypedArray() }
                ?: emptyArray<UserResults>())

        // With justUpdate, a null oldResults keeps nothing, so userResults ends empty. An empty
        // oldResults keeps every incoming result. Otherwise only results whose id appears in
        // oldResults survive, in oldResults order: old ids [3, 1] and new ids [1, 2, 3] give [3,
        // 1].
        if (justUpdate) {
            val keptUserResults = arrayOfNulls<UserResults>(userResultsArray.size)
            var keptCount = 0
            if (oldResults != null) {
                if (oldResults.isEmpty()) {
                    for (userResults in userResultsArray) {
                        keptUserResults[keptCount++] = userResults
                    }
                } else {
                    // keep only results for questions that were in the previous attempt, in its order
                    for (oldUserResults in oldResults) {
                        for (userResults in userResultsArray) {
                            if (userResults.id == oldUserResults.id) {
                                keptUserResults[keptCount++] = userResults
                                break
                            }
                        }
                    }
                }
            }
            // Drops the unused trailing null slots left when fewer results matched than arrived.
            userResultsArray = keptUserResults.filterNotNull().toTypedArray()
        }
        Collections.addAll(this.userResults, *userResultsArray)

        // The caller's list object itself is stored, not a copy, so later changes made through
        // either reference are shared.
        if (oldResults != null) {
            lastUserResults = oldResults
        } else {
            lastUserResults = LinkedList()
        }
    }

    /**
     * Replaces lastUserResults with one entry per question, in question order. A question with no
     * entry in questionsOptions gets the single-argument UserResults, and the rest get their
     * selected options.
     */
    fun addLastUserResults(questions: List<TestQuestion>, questionsOptions: Map<Int, List<McqOptionItem>>) {
        val lUserResults = LinkedList<UserResults>()
        for (i in questions.indices) {
            val testQuestion = questions[i]
            val userSelectedOption = questionsOptions[testQuestion.getId()]
            if (userSelectedOption == null) {
                lUserResults.add(UserResults(testQuestion))
            } else {
                lUserResults.add(UserResults(testQuestion.getId(), userSelectedOption))
            }
        }
        lastUserResults = lUserResults
    }

    /**
     * Sums each result's score against the matching question from test; an empty lastUserResults
     * gives 0.
     */
    fun getLastTestCompletionScore(test: TestCommon): Int {
        var score = 0
        for (userResults in lastUserResults) {
            score += userResults.getQuestionCompletionScore(test.getQuestion(userResults.id))
        }
        return score
    }

    /**
     * True only when a turn has started, turns remain and the percentage is under the threshold.
     * The test's own settings override settings. Example: userScores 30, scores 5, questionCount
     * 10 gives 30 / 50 * 100 = 60, so with percentGood 70 and turn 1 of 3 the result is true.
     */
    fun canImprove(test: Test<*>, settings: TestSettings): Boolean {
        return currentTurn != 0 && currentTurn != test.turnsCount && (userScores.toFloat() / (test.scores * test.questionCount) * 100.0f).toInt() < (test.getTestSettings()?.percentGood
                ?: settings.percentGood) && currentTurn < test.turnsCount
    }

    /**
     * Имеются ли текстовые ответы
     */
    fun hasOpenQuestionAnswers(): Boolean {
        // Only lastUserResults is checked, and the first non-empty comment returns true; an empty
        // list gives false.
        for (result in lastUserResults) {
            if (!StringUtils.isEmpty(result.userComment)) {
                return true
            }
        }
        return false
    }

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var isChecking = false

    @DatabaseField
    var completeDate: Long = 0
}
