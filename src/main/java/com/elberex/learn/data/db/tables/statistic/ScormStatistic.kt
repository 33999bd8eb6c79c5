/*
 * ORMLite table of SCORM progress keyed by id, holding a timestamp, a raw data string, a percent
 * and a status, with the status names kept as constants. The DTO constructor copies the id and
 * timestamp and keeps the data only when the DTO has some, and status(gson) derives the current
 * status by parsing that data string.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.training.ScormDataDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class ScormStatistic(
    id: Int = 0, timestamp: Long = 0, data: String? = null, persent: Int? = 0, status: String? = null
) : Serializable {

    companion object {

        const val statusPassed: String = "passed"
        const val statusCompleted: String = "completed"
        const val statusFailed: String = "failed"
        const val statusIncomplete: String = "incomplete"
        const val statusNotAttempted: String = "not attempted"
        const val statusAvailable: String = "available"
        const val statusUnknown: String = "unknown"

        const val COLUMN_CHANGED = "changed"
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = id
    @DatabaseField
    var timestamp: Long = timestamp
    @DatabaseField
    var data: String? = data
    @DatabaseField
    var persent: Int? = persent
    @DatabaseField
    var status: String? = status


    /**
     * persent keeps its default of 0 and status stays null, because this constructor does not set
     * them.
     */
    constructor(statistic: ScormStatisticDto) : this() {
        id = statistic.id
        timestamp = statistic.timestamp
        statistic.data?.let { data = it }
    }


    /**
     * Returns statusAvailable when data is null or empty; otherwise it parses data with the given
     * Gson as a ScormDataDto and returns that status, which may be null. The stored status field
     * is not read here.
     */
    fun status(gson: Gson): String? {
        return if (data == null || data!!.isEmpty())
            statusAvailable
        else
            gson.fromJson(data, ScormDataDto::class.java).status
    }

    /**
     * Two statistics are equal when their ids match, whatever their other fields hold.
     */
    override fun equals(other: Any?) = other is ScormStatistic && other.id == this.id
}
