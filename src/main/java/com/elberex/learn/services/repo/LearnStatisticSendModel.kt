/*
 * Bundles three lists of statistic DTOs with a list of viewed ids and an ids model. The viewedIds
 * property here is held separately from ids.viewedIds, and neither copy is synced with the other.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

class LearnStatisticSendModel(
    val trainingStatistic: List<TrainingStatisticUpdateDto>,
    val scormStatistic: List<ScormStatisticDto>,
    val finalTestStatistic: List<FinalTestStatisticDto>,
    val viewedIds: List<Int>,
    val ids: LearnStatisticIdsModel
)
