/*
 * Checks two mappings of learning programs into ComponentData. score builds a program with an
 * average mark of 4.25 and a given mark count, maps it with LearningProgramMapper and returns its
 * AverageScoreComponent, if there is one. The first test pins the shown average, the few-ratings
 * text and the missing score when feedback is unavailable. The second converts a database of two
 * programs whose categories share order 1 and expects both category titles in the list.
 */
package com.elberex.learningprograms

import com.elberex.core.CoreTestApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramMapper
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.learningprograms.services.repo.LearningProgramConverter as CatalogueConverter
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
     * available defaults to true, so only the third case turns feedback off.
     */
    private fun score(marks: Int, available: Boolean = true): AverageScoreComponent? {
        val program = LearningProgram().apply {
            id = 3; name = "Onboarding"; isFeedbackAvaialable = available; feedbackCount = marks; feedbackAverageMark = 4.25
        }
        // The data is keyed by component class, and the safe cast gives null when no
        // AverageScoreComponent is stored.
        val data: ComponentData = LearningProgramMapper().map(program)
        return data.data[AverageScoreComponent::class.java] as? AverageScoreComponent
    }

    @Test
    fun averageMarkIsShownFromFiveMarksOn() {
        // With 6 marks the 4.25 average is shown with one decimal as "4.3".
        score(6)!!.run {
            assertEquals("4.3", scoreText)
            assertTrue(isMarksEnoughForView)
        }
        // With 4 marks the resource's few-ratings text replaces the number.
        score(4)!!.run {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_review_few_ratings_text), scoreText)
            assertFalse(isMarksEnoughForView)
        }
        // Feedback unavailable gives no score component at all, even with 6 marks.
        assertNull(score(6, available = false))
    }

    @Test
    fun twoCategoriesOfOneOrderEachKeepTheirPrograms() {
        fun program(id: Int, category: Category) = LearningProgram().apply { this.id = id; name = "Program $id"; this.category = category }
        // The categories differ in id and title but share order 1.
        val database = LearningProgramsDatabase(listOf(program(1, Category(1, "Onboarding", 1)), program(2, Category(2, "Products", 1))))

        // Each list item is a ComponentData carrying a CategoryTitleComponent.
        val categories = (CatalogueConverter().convert(database).data[ListComponent::class.java] as ListComponent).items

        assertEquals(listOf("Onboarding", "Products"), categories.map { (it.data[CategoryTitleComponent::class.java] as CategoryTitleComponent).title })
    }
}
