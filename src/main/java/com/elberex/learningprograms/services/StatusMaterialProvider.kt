/*
 * Maps one stored material statistic to a StatusMaterial. The material type picks the rule: tests
 * and SCORM packages use the stored status string, videos and longreads use percent, and
 * documents, html, pdf and links count as done once startTime is positive. A null statistic or
 * unknown type reaches the last branch, which gives SUCCESS only for status "completed".
 */
package com.elberex.learningprograms.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

class StatusMaterialProvider {

    private val scormStatusProvider: ScormStatusProvider =
            BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

    fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic?) =
            when (materialStatistic?.type) {
                "test" -> {
                    // A matched type is non-null, so the statistic is smart-cast to non-null in
                    // this branch.
                    when (materialStatistic.status) {
                        "checking" -> StatusMaterial.ON_CHECKING
                        "failure" -> StatusMaterial.FAILURE
                        "completed" -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.NONE
                    }
                }
                "scorm" -> {
                    when (materialStatistic.status) {
                        "appointed" -> StatusMaterial.ASSIGNED
                        "in_progress" -> StatusMaterial.IN_PROGRESS
                        "completed" -> StatusMaterial.SUCCESS
                        else -> if (materialStatistic.data.isNullOrEmpty()
                                        || !scormStatusProvider.isCompleted(materialStatistic.data!!)) {
                            StatusMaterial.NONE
                        } else {
                            StatusMaterial.SUCCESS
                        }
                    }
                }
                "video" -> when {
                    // Videos count as done from 95 percent: 94 gives IN_PROGRESS, 95 gives
                    // SUCCESS, 0 gives NONE.
                    materialStatistic.percent >= 95 -> StatusMaterial.SUCCESS
                    materialStatistic.percent > 0 -> StatusMaterial.IN_PROGRESS
                    else -> StatusMaterial.NONE
                }
                "document" -> if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "html" -> if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "pdf" -> if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "link" -> if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "longread" -> when {
                    // Longreads need the full 100 percent, so 99 stays IN_PROGRESS.
                    materialStatistic.percent >= 100 -> StatusMaterial.SUCCESS
                    materialStatistic.percent > 0 -> StatusMaterial.IN_PROGRESS
                    else -> StatusMaterial.NONE
                }
                else -> if (materialStatistic?.status == "completed") {
                    StatusMaterial.SUCCESS
                } else {
                    StatusMaterial.NONE
                }
            }
}
