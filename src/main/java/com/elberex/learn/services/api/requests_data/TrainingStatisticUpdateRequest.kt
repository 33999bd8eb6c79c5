/*
 * Holds training statistic updates in a nullable success list, which is null until assigned.
 */
package com.elberex.learn.services.api.requests_data

import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

class TrainingStatisticUpdateRequest {
    var success: List<TrainingStatisticUpdateDto>? = null
}
