/*
 * ORMLite row holding a user's progress on one test: turn counter, score, serialized result lists,
 * certificate, changed flag and completed marker. addLastUserResults snapshots the latest answers,
 * getLastFinalTestCompletionScore grades that snapshot against a TestCommon, and canImprove judges
 * from the stored userScores whether the result can still rise. Equality is by id alone.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.Certificate
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.util.LinkedList

open class TestStatisticCommon {
    companion object {
        const val COLUMN_ID = "id"
        const val CHANGED_COLUMN_NAME = "changed"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: LinkedList<UserResults?>? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: Certificate? = null

    @DatabaseField
    var lastUserScores: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var lastUserResults: LinkedList<UserResults> = LinkedList()

    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed: Boolean = false

    @DatabaseField
    var completed: Int = 0

    /**
     * Follows question order and gives questions missing from the map a UserResults built from the
     * question itself, so the new snapshot has one entry per question and replaces the old one
     * whole.
     */
    fun addLastUserResults(questions: LinkedList<QuestionCommon>, questionsOptions: Map<Int, List<McqOptionItem>>) {
        val results = LinkedList<UserResults>()
        val size = questions.size
        for (i in 0 until size) {
            val question = questions[i]
            if (questionsOptions.containsKey(question.id)) {
                results.add(UserResults(question.id, questionsOptions[question.id] ?: emptyList()))
            } else {
                results.add(UserResults(question))
            }
        }
        lastUserResults = results
    }

    fun getLastFinalTestCompletionScore(test: TestCommon): Int {
        var score = 0

        for (userResults in lastUserResults) {
            // Each result is graded against the test's question with the same id, which is null
            // when the test lacks that id.
            score += userResults.getQuestionCompletionScore(test.getQuestion(userResults.id))
        }

        return score
    }

    // Improvable while turns remain and the score percentage is below the "good" threshold
    fun canImprove(test: TestCommon?): Boolean {
        if (test == null || test.questions == null || test.questions!!.size <= 0)
            return false
        if (currentTurn >= test.turnsCount)
            return false
        if (currentTurn <= 0)
            return false

        // Example: 5 questions at 2 scores give 10; userScores 6 is 60 percent, so with
        // percentGood 80 and currentTurn 1 of 3 the method returns true.
        val maxScores = test.questions!!.size * test.scores
        val userScoresAfterTest = ((userScores.toFloat()  / maxScores) * 100).toInt()

        if (userScoresAfterTest < test.testSettings!!.percentGood && currentTurn < test.turnsCount)
            return true

        return false
    }

    override fun equals(other: Any?): Boolean {
        if (other !is TestStatisticCommon) return false

        return id == other.id
    }
}
