/*
 * Compares a SCORM statistic update response with a training statistic update result by id,
 * returning true when both ids are equal, including when both are null.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.ScormUpdateStatisticResponseDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateSuccessDTO

internal object LearnStatisticSendRepositoryAddToNetworkClosure4 : (ScormUpdateStatisticResponseDto?, TrainingStatisticUpdateSuccessDTO?) -> Boolean {
    override fun invoke(firstDto: ScormUpdateStatisticResponseDto?, secondDto: TrainingStatisticUpdateSuccessDTO?) =
        firstDto?.id == secondDto?.id
}
