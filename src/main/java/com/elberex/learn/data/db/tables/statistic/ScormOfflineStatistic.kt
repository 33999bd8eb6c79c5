/*
 * Offline SCORM statistic that adds a lastAttempt column. It can be created empty, for a training
 * id, or as a copy of an online statistic's id, percent, status, data and timestamp.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ScormOfflineStatistic : ScormStatistic {
    /**
     * None of the constructors here set lastAttempt, so it starts as null.
     */
    @DatabaseField
    var lastAttempt: String? = null

    internal constructor() : super()

    constructor(trainingId: Int) : this() {
        id = trainingId
    }

    constructor(online: ScormStatistic) : this() {
        id = online.id
        persent = online.persent
        status = online.status
        data = online.data
        timestamp = online.timestamp
    }
}
