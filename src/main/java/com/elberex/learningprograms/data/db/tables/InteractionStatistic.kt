package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.InteractionStatisticDto
import java.io.Serializable

class InteractionStatistic(
        var materialId: Int,
        var id: Int,
        var duration: Long,
        var points: Int,
        var type: String,
        var status: String
) : Serializable {
    companion object {
        // Maps the API status to the local one; unknown or missing statuses become "appointed"
        private fun mapStatus(status: String?): String {
            return when (status) {
                "completed" -> "completed"
                "fail" -> "failure"
                else -> "appointed"
            }
        }

        /**
         * STATUS_FAIL is the API value; stored records hold "failure" after mapStatus.
         */
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAIL = "fail"
    }

    constructor(materialId: Int, dto: InteractionStatisticDto) : this(
            materialId,
            dto.id ?: 0,
            dto.duration ?: 0,
            dto.points ?: 0,
            dto.type ?: "",
            mapStatus(dto.status)
    )

    /**
     * Equality and hashCode both use only id, so equal objects hash alike whatever their other fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is InteractionStatistic && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}
