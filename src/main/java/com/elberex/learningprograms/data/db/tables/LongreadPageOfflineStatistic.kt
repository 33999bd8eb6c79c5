/*
 * Same columns as LongreadPageStatistic in a separate table; the first constructor copies every
 * stored field of an existing page statistic.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LongreadPageOfflineStatistic : LongreadPageStatistic {
    constructor(value: LongreadPageStatistic) : super(value.materialId, value.uuid, value.percent, value.updatedAt)
    constructor()
    constructor(id: Int, uid: String, percentPage: Int, defUpdate: Long = 0L) : this() {
        materialId = id
        uuid = uid
        percent = percentPage
        updatedAt = defUpdate
    }
}
