/*
 * Checks that a DndAnswer counts as correct only once its userAnswer equals the expected text.
 */
package com.elberex.certification

import com.elberex.certification.data.answers.DndAnswer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DndAnswerTest {

    @Test
    fun aDroppedAnswerIsCorrectOnlyWhenItMatchesTheExpectedOne() {
        val answer = DndAnswer(1, "capital of France", "Paris")
        // Before any drop there is no user answer, and that is not correct.
        assertFalse(answer.isCorrect)
        answer.userAnswer = "Lyon"
        assertFalse(answer.isCorrect)
        answer.userAnswer = "Paris"
        assertTrue(answer.isCorrect)
    }
}
