/*
 * Describes a full training statistic: totals, start time, week and day time lists, the section
 * tree, and optional final test, pdf, link, scorm and html items. Snake_case JSON keys map through
 * SerializedName. The certificate has no annotation, so it binds by its own name, and it defaults
 * to null. This type is the element of both the update request's success list and the update
 * response payload.
 */
package com.elberex.learn.services.api.dto.training_statistic

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.core.services.dto.StatisticItemDto
import com.elberex.core.services.dto.TrainingScormStatisticDto
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.google.gson.annotations.SerializedName

class TrainingStatisticUpdateDto(
    var id: Int,
    var timestamp: Long,
    var completed: Int,
    @SerializedName("start_time")
    var startTime: Long,
    @SerializedName("user_scores")
    var userScores: Int,
    @SerializedName("week_time")
    var weekTime: List<Int>,
    @SerializedName("day_time")
    var dayTime: List<Int>,
    var sections: List<SectionStatisticDto>,
    @SerializedName("final_test")
    var finalTest: FinalTestStatisticDto?,
    @SerializedName("pdf")
    var pdf: StatisticItemDto?,
    @SerializedName("link")
    var link: StatisticItemDto?,
    @SerializedName("scorm")
    var scorm: TrainingScormStatisticDto?,
    @SerializedName("html")
    var html: StatisticItemDto?,
    val certificate: CertificateDto? = null
)
