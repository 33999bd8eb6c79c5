/*
 * Pairs three lists of statistic update response DTOs with one ids model. Its own properties
 * cannot be reassigned, but every list in the ids model except trainingIds can still be replaced.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.ScormUpdateStatisticResponseDto
import com.elberex.learn.services.api.dto.final_test_statistic.FTStatisticUpdateResponseDTO
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateSuccessDTO

class LearnStatisticNetworkModel(
    val trainingStatisticDto: List<TrainingStatisticUpdateSuccessDTO>,
    val scormStatisticDto: List<ScormUpdateStatisticResponseDto>,
    val finalTestStatisticDto: List<FTStatisticUpdateResponseDTO>,
    val ids: LearnStatisticIdsModel
)
