/*
 * Stores a material statistic in the ORMLite table "material_offline_statistic" together with a
 * foreign collection of locally recorded test attempts, and lets those attempts take precedence
 * over the inherited fields. The collection is ordered by percent, highest first, so its first
 * element is treated as the best attempt. Results, percent, points, status, data and end time are
 * read from that best attempt. The attempt number comes from the attempt with the greatest end
 * time. Each overridden setter writes only the superclass field, so a value set while attempts
 * exist stays hidden until the collection is null or empty.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import java.util.ArrayList

@DatabaseTable(tableName = "material_offline_statistic")
class ProgramMaterialOfflineStatistic : LearningProgramMaterialStatistic {

    companion object {
        const val COLUMN_OFFLINE_ATTEMPTS= "offline_attempts"
    }

    /**
     * Ordering by "percent" descending is what makes firstOrNull in getBestAttempt return the
     * highest-scoring attempt.
     */
    @ForeignCollectionField(columnName = COLUMN_OFFLINE_ATTEMPTS, orderColumnName = "percent", orderAscending = false)
    var offlineAttempts: ForeignCollection<LearningProgramTestAttempt>? = null

    constructor() : super()

    /**
     * Copies through the getters, so copying another offline statistic captures its best-attempt
     * values, such as percent, rather than its stored superclass fields.
     */
    constructor(
        statistic: LearningProgramMaterialStatistic
    ) : super(
        statistic.id,
        statistic.updatedAt,
        statistic.type,
        statistic.startTime,
        statistic.endTime,
        statistic.data,
        statistic.getResults(),
        statistic.attempt,
        statistic.points,
        statistic.status,
        statistic.percent,
        statistic.duration,
        statistic.getInteractions(),
        statistic.getLongreadPages()
    )


    fun getBestAttempt(): LearningProgramTestAttempt? {
        return offlineAttempts?.firstOrNull()
    }

    fun getLastAttempt(): LearningProgramTestAttempt? {
        // Null when there are no attempts; on equal end times maxByOrNull keeps the first in
        // percent order.
        return offlineAttempts?.maxByOrNull { it.endTime }
    }

    override fun getResults(): ArrayList<LearningProgramTestUserResult> =
        getBestAttempt()?.getResults() ?: super.getResults()

    override var percent: Int
        get() = getBestAttempt()?.percent ?: super.percent
        set(value) { super.percent = value }

    override var points: Int
        get() = getBestAttempt()?.points ?: super.points
        set(value) { super.points = value }

    override var status: String
        get() = getBestAttempt()?.status ?: super.status
        set(value) { super.status = value }

    /**
     * Unlike the other overrides, this reads from the latest attempt, not the best one.
     */
    override var attempt: Int
        get() = getLastAttempt()?.attempt ?: super.attempt
        set(value) { super.attempt = value }

    override var data: String?
        get() = getBestAttempt()?.data ?: super.data
        set(value) { super.data = value }


    override var endTime: Long
        get() = getBestAttempt()?.endTime ?: super.endTime
        set(value) { super.endTime = value }
}
