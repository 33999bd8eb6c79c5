/*
 * Maps a material statistic's type and status strings, or a test question's status, to a
 * StatusMaterial value. getStatusMaterial branches on type first, because view-only materials,
 * media, tests and all other types each judge completion differently. Types it does not list fall
 * back to a plain "completed" check. Both methods return NONE for a null argument and for any
 * status they do not recognize, and the class holds no state.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

class StatusMaterialProvider {

    /**
     * For example, type "pdf" with startTime 0 gives NONE, type "video" with status "completed"
     * gives SUCCESS, and type "test" with status "checking" gives ON_CHECKING.
     */
    fun getStatusMaterial(materialStatistic: ProgramMaterialStatisticDto?): StatusMaterial {
        materialStatistic ?: return StatusMaterial.NONE

        // A missing start time counts as opened; only an explicit 0 means not started
        when (materialStatistic.type) {
            "document" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "presentation" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "image" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "pdf" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "table" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "html" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "link" -> return if (materialStatistic.startTime != 0L)
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "video" -> return if (materialStatistic.status == "completed")
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "scorm" -> return if (materialStatistic.status == "completed")
                StatusMaterial.SUCCESS else StatusMaterial.NONE
            "test" -> {
                // Both "fail" and "failure" count as FAILURE, and this is the only branch that can
                // return ON_CHECKING.
                return when (materialStatistic.status) {
                    "completed" -> StatusMaterial.SUCCESS
                    "fail" -> StatusMaterial.FAILURE
                    "failure" -> StatusMaterial.FAILURE
                    "checking" -> StatusMaterial.ON_CHECKING
                    else -> StatusMaterial.NONE
                }
            }
        }

        // Reached only for types not matched above, including a null type; here only "completed"
        // counts as SUCCESS.
        return when (materialStatistic.status) {
            "completed" -> StatusMaterial.SUCCESS
            else -> StatusMaterial.NONE
        }
    }

    fun getQuestionStatus(question: ProgramMaterialTestUserResultDto?): StatusMaterial {
        question ?: return StatusMaterial.NONE
        // Questions use "success" rather than "completed", so a question whose status is
        // "completed" gets NONE, and this method never returns ON_CHECKING.
        return when (question.status) {
            "success" -> StatusMaterial.SUCCESS
            "fail" -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
    }
}
