/*
 * Serializable pair of SCORM status and percent, created with defaults of null and 0 or copied
 * from a training SCORM statistic DTO.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.core.services.dto.TrainingScormStatisticDto
import java.io.Serializable

class ScormTrainingData(
    var status: String? = null, var percent: Int? = 0
) : Serializable {

    constructor(dto: TrainingScormStatisticDto) : this() {
        status = dto.status
        percent = dto.percent
    }
}
