/*
 * Stores the statistics of one interview attempt as an ORMLite row, with the per-question results
 * kept in one serialized list of InterviewUserResult. The row is filled either from a server
 * StatisticItemDTO, with null fields turned into zero defaults, or from in-memory answer and
 * comment maps keyed by question id through addUserReults.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(tableName = "interview_statistics")
public class InterviewStatistic {

    companion object {
        /**
         * The field mapping below uses the same constant, so code that names this column stays in
         * step with it.
         */
        public const val CHANGED_COLUMN_NAME: String = "changed"
    }

    @DatabaseField(id = true)
    var id: Int = 0
    @DatabaseField
    var completed: Boolean = false
    @DatabaseField
    var startTime: Long = 0
    @DatabaseField
    var timestamp: Long = 0
    @DatabaseField
    var completeDate: Long = 0

    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: LinkedList<InterviewUserResult>? = null

    constructor()

    constructor(dto: StatisticItemDTO) {
        id = dto.id ?: 0
        // The DTO sends completed as an integer. Only exactly 1 gives true, and null, 0 or any
        // other value gives false.
        completed = dto.completed == 1
        startTime = dto.startTime ?: 0
        timestamp = dto.timestamp ?: 0
        completeDate = dto.completeDate ?: 0

        userResults = LinkedList()
        // Null entries are dropped. A null DTO list leaves userResults empty rather than null.
        dto.userResults?.filterNotNull()?.forEach { userResultDTO ->
            userResults?.add(InterviewUserResult(userResultDTO))
        }
    }

    /**
     * Replaces any earlier results. Each question id in userAnswers gets one result, with its
     * comment or an empty string. Each comment whose id has no answers then adds a result with no
     * options. Example: answers for ids 1 and 2 and comments for ids 2 and 3 give result 1 with
     * comment "", result 2 with its comment, and result 3 with an empty option list.
     */
    fun addUserReults(userAnswers: Map<Int, List<McqOptionItem>>, userComments: Map<Int, String>) {
        userResults = LinkedList()

        userAnswers.forEach { (id, options) ->
            val comment = userComments[id] ?: ""
            userResults?.add(InterviewUserResult(id, comment, options))
        }

        userComments.forEach { (id, comment) ->
            if (!userAnswers.keys.contains(id)) userResults?.add(InterviewUserResult(id, comment, emptyList()))
        }
    }
}
