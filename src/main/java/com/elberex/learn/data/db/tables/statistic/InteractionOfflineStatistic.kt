/*
 * Offline interaction statistic, built empty or from an explicit id, material id, completion flag
 * and scores, each set on the inherited ORMLite fields.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InteractionOfflineStatistic : InteractionStatistic {
    constructor() : super()
    constructor(id: Int, materialId: Int, completed: Boolean, scores: Int) {
        this.id = id
        this.materialId = materialId
        this.completed = completed
        this.userScores = scores
    }
}
