/*
 * Checks how CompetenciesUserResults judges one question from its options' correct and checked
 * flags: isQuestionAnswered needs any option checked, and isCorrectAnswered needs every option's
 * checked flag to equal its correct flag.
 */
package com.elberex.attestation

import com.elberex.attestation.data.db.competencies.CompetenciesUserResults
import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserResultsDto
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CompetenciesUserResultsTest {

    /**
     * Only the options change from case to case; the question's id, text, type and the null field
     * stay the same, so any difference in the flags comes from the answers alone.
     */
    private fun result(vararg answers: CompetenciesStatisticUserAnswerDto) =
        CompetenciesUserResults(CompetenciesStatisticUserResultsDto(1, "q", null, "mcq", answers.toList()))

    @Test
    fun aQuestionIsCorrectOnlyWhenEveryOptionIsCheckedAsItsCorrectness() {
        // Option 1 is correct and checked, and option 2 is neither, so every flag pair matches.
        val right = result(
            CompetenciesStatisticUserAnswerDto(1, correct = 1, checked = 1),
            CompetenciesStatisticUserAnswerDto(2, correct = 0, checked = 0)
        )
        assertTrue(right.isQuestionAnswered)
        assertTrue(right.isCorrectAnswered)

        // a correct option left unchecked makes the question wrong
        val missed = result(
            CompetenciesStatisticUserAnswerDto(1, correct = 1, checked = 0),
            CompetenciesStatisticUserAnswerDto(2, correct = 0, checked = 1)
        )
        // Checking the wrong option still counts as answered: answered depends only on something
        // being checked.
        assertTrue(missed.isQuestionAnswered)
        assertFalse(missed.isCorrectAnswered)
    }

    @Test
    fun nothingCheckedIsNotAnswered() {
        // A single option with checked 0 leaves the question unanswered, even though that option
        // is the correct one.
        assertFalse(result(CompetenciesStatisticUserAnswerDto(1, correct = 1, checked = 0)).isQuestionAnswered)
    }
}
