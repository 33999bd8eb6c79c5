/*
 * Stores one competencies test run as a row of an ORMLite table keyed by id, with the competency
 * items and user results kept as serialized lists. A row is built either empty, for ORMLite to
 * fill, or from a statistics DTO, which leaves it marked as unchanged.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "competencies_test_statistics")
class CompetenciesTestStatistic {

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    constructor()

    constructor(
        dto: CompetenciesStatisticDto
    ) {
        completed = false
        // Null entries in the DTO lists are dropped before each remaining entry is wrapped.
        competencies =
            ArrayList(dto.competencies.filterNotNull().map { CompetenciesStatisticItem(it) })
        userResults = ArrayList(dto.userResults.filterNotNull().map { CompetenciesUserResults(it) })
        id = dto.id
        // Replaces the false set above; only a DTO value of exactly 1 marks the run as completed.
        completed = dto.completed == 1
        currentTurn = dto.currentTurn
        percent = dto.percent
        timestamp = dto.timestamp
        startTime = dto.startTime
        complitedDate = dto.completeDate
        changed = false
    }

    @DatabaseField
    var completed: Boolean? = false

    /**
     * Saved as a single serialized column, so the list and its elements must be Java-serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var competencies: ArrayList<CompetenciesStatisticItem> = arrayListOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: ArrayList<CompetenciesUserResults> = arrayListOf()

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var percent: Int = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var complitedDate: Long = 0

    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed: Boolean = false

    companion object {
        /**
         * Lets queries refer to the changed column by the same string the field is mapped to.
         */
        const val CHANGED_COLUMN_NAME = "changed"
    }
}
