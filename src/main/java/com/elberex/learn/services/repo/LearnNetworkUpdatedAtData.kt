/*
 * Holds the network's update-time lists for trainings and categories; both are mutable and default
 * to null.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.training.CategoryUpdateDTO
import com.elberex.learn.services.api.dto.training.TrainingUpdateDTO

class LearnNetworkUpdatedAtData(
    var trainingsUpdatedAt: List<TrainingUpdateDTO>? = null,
    var categoriesUpdatedAt: List<CategoryUpdateDTO>? = null
)
