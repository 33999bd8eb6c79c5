/*
 * Checks how LearningProgramMapper turns a program's feedback count, average mark and availability
 * into an AverageScoreComponent. It runs under Robolectric with CoreTestApp, so the string
 * resources resolve.
 */
package com.elberex.learningprograms

import com.elberex.core.CoreTestApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LearningProgramMapperTest {

    /**
     * Builds a program with an average of 4.25 and the given count, maps it, and returns the score
     * component, or null when the mapper adds none.
     */
    private fun score(marks: Int, available: Boolean = true): AverageScoreComponent? {
        val program = LearningProgram().apply {
            id = 3; name = "Onboarding"; isFeedbackAvaialable = available; feedbackCount = marks; feedbackAverageMark = 4.25
        }
        val data: ComponentData = LearningProgramMapper().map(program)
        return data.data[AverageScoreComponent::class.java] as? AverageScoreComponent
    }

    @Test
    fun averageMarkIsShownFromFiveMarksOn() {
        score(6)!!.run {
            // 4.25 shows as "4.3": one decimal, with the half rounded up.
            assertEquals("4.3", scoreText)
            assertTrue(isMarksEnoughForView)
        }
        score(4)!!.run {
            // With 4 marks the text is the few-ratings string instead of the number, and the marks
            // count as not enough.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_review_few_ratings_text), scoreText)
            assertFalse(isMarksEnoughForView)
        }
        // With feedback switched off, no score component is added even with enough marks.
        assertNull(score(6, available = false))
    }
}
