/*
 * Groups what the network returns for learning into one read-only holder: training categories,
 * trainings, training statistic updates and scorm statistics, each as a list.
 */
package com.elberex.learn.services.repo

import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

class LearnNetworkModel(
    val categories: List<TrainingCategoryDTO>,
    val trainings: List<TrainingDTO>,
    val statistics: List<TrainingStatisticUpdateDto>,
    val scormStatistic: List<ScormStatisticDto>
)
