/*
 * ORMLite-persisted test definition whose columns (id, per-question scores, settings, time limit,
 * turns and a serialized question list) back the TestCommon getters. On top of the stored data it
 * checks whether every question has a picked option, finds questions by id, detects any image in
 * questions or options, and computes the highest reachable score.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.common.TestSettings
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.util.LinkedList

open class TestCommonImpl : TestCommon {
    companion object Columns {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var idTest: Int = 0

    @DatabaseField(columnName = "scores")
    protected var scoresTest: Int = 0

    @DatabaseField(columnName = "testSettings", dataType = DataType.SERIALIZABLE)
    protected var testSettingsCommon: TestSettings? = null

    @DatabaseField(columnName = "timeLimit")
    protected var timeLimitTest: Int = 0

    @DatabaseField(columnName = "turnsCount")
    var turnsCountTest: Int = 0

    @DatabaseField(columnName = "questions", dataType = DataType.SERIALIZABLE)
    protected var questionsTest: LinkedList<QuestionCommon> = LinkedList()

    override fun getId(): Int {
        return idTest
    }

    override fun getTurnsCount(): Int {
        return turnsCountTest
    }

    override fun getTimeLimit(): Int {
        return timeLimitTest
    }

    override fun getScores(): Int {
        return scoresTest
    }

    override fun getQuestions(): LinkedList<QuestionCommon> {
        return questionsTest
    }

    override fun getTestSettings(): TestSettings? {
        return testSettingsCommon
    }

    override fun isAllTestQuestionAnswered(questionsOptions: Map<Int, List<McqOptionItem>>): Boolean {
        // Fewer option lists than questions fails at once; after that every list in the map,
        // including entries whose ids match no question, must have at least one picked option.
        if (questions.size > questionsOptions.size) return false

        for (value in questionsOptions.values) {
            var isAnswered = 0
            for (answer in value) {
                if (answer.userAnswer) {
                    ++isAnswered
                }
            }
            if (isAnswered == 0) {
                return false
            }
        }
        return true
    }

    override fun getQuestion(questionId: Int): QuestionCommon? {
        // Linear search over the questions; null when no question has that id.
        return questions.find { it.id == questionId }
    }

    override fun hasImages(): Boolean {
        for (question in questions) {
            if (question.image?.hasImage() == true) {
                return true
            }
            for (option in question.options) {
                if (option.imageAnswer != null) {
                    return true
                }
            }
        }

        return false
    }

    fun getFullScores(): Int {
        // Scores are per question, so 3 questions worth 2 each give 6.
        return scoresTest.times(questions.size)
    }

}
