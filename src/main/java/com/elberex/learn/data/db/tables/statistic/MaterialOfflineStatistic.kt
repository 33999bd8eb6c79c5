/*
 * Offline material statistic, built empty or from an id, a section id and a duration; the duration
 * is stored in the inherited userDuration field.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class MaterialOfflineStatistic : MaterialStatistic {
    constructor() : super()

    constructor(
        id: Int,
        sectionId: Int,
        duration: Int
    ) {
        this.id = id
        this.sectionId = sectionId
        this.userDuration = duration
    }
}
