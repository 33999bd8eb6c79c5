/*
 * Checks two training data rules. An Interaction built from a select-image InteractionDto maps
 * each answer's correct flag to a Boolean, where null gives false and "1" gives true. Categories
 * grouped with their trainings and sorted by the converter's comparator stay separate keys even
 * when their order values are equal.
 */
package com.elberex.learn

import com.elberex.core.data.api.dto.training.InteractionDto
import com.elberex.core.data.api.dto.training.TrainingCategoryLightweightDTO
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.training.TrainingCategory
import com.elberex.learn.services.repo.LearnCacheToViewConverterConvertToSortedMapClosure
import org.junit.Assert.assertEquals
import org.junit.Test

class LearnTrainingDataTest {

    /**
     * The DTO takes an id, an order, a title and 0L.
     */
    private fun category(id: Int, order: Int) = TrainingCategory(TrainingCategoryLightweightDTO(id, order, "Category $id", 0L))

    @Test
    fun selectImageAnswersWithoutACorrectFlagCountAsWrong() {
        val answers = listOf(null, "1").map { flag -> AnswerDTO().apply { correct = flag } }

        val interaction = Interaction(4, InteractionDto(9, "Pick the shelf", "select-image", 1, null, 0, 30, answers), 2, 3)

        assertEquals(listOf(false, true), interaction.imageAnswers.map { it.correct })
    }

    @Test
    fun categoriesWithTheSameOrderKeepTheirOwnTrainingsInOrderOfTheirOrder() {
        val groups = listOf(category(2, 0) to "a", category(1, 5) to "b", category(3, 0) to "c")
            .groupBy({ it.first }, { it.second })
            .toSortedMap(LearnCacheToViewConverterConvertToSortedMapClosure)

        // Sorted by order ascending: 0, 0, 5 gives ids 2 and 3 (equal order, both kept) before 1.
        assertEquals(listOf(2, 3, 1), groups.keys.map { it.id })
        assertEquals(listOf(listOf("a"), listOf("c"), listOf("b")), groups.values.toList())
    }
}
