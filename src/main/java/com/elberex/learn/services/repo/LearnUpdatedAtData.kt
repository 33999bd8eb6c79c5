/*
 * Bundles five mutable integer lists for trainings, categories and statistic timestamps with two
 * read-only lists of network update DTOs, and can report whether there is anything to act on.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.training.CategoryUpdateDTO
import com.elberex.learn.services.api.dto.training.TrainingUpdateDTO

class LearnUpdatedAtData(
    var updatedAtTrainings: List<Int> = emptyList(),
    var deletedAtTrainings: List<Int> = emptyList(),
    var updatedAtCategories: List<Int> = emptyList(),
    var deletedAtCategories: List<Int> = emptyList(),
    var updateTimestampStatistic: List<Int> = emptyList(),
    val networkTrainingsUpdatedAt: List<TrainingUpdateDTO> = emptyList(),
    val networkCategoriesUpdateAt: List<CategoryUpdateDTO> = emptyList()
) {
    /**
     * Only the five Int lists are checked, so an instance that holds nothing but network DTOs
     * still counts as empty.
     */
    fun isEmpty() = updatedAtTrainings.isEmpty() &&
            deletedAtTrainings.isEmpty() &&
            updatedAtCategories.isEmpty() &&
            deletedAtCategories.isEmpty() &&
            updateTimestampStatistic.isEmpty()

    fun isNotEmpty() = !isEmpty()
}
