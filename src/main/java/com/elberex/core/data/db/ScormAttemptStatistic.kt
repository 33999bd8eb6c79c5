/*
 * Stores one attempt's statistics as an ORMLite row: a data string plus a best-attempt flag, keyed
 * by an integer primary key.
 */
package com.elberex.core.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class ScormAttemptStatistic : Serializable {
    /**
     * ORMLite needs this no-argument constructor to build rows when reading.
     */
    constructor()
    constructor(data: String) {
        this.data = data
    }

    constructor(data: String, isBest: Boolean) {
        this.data = data
        this.isBest = isBest
    }

    companion object {
        const val BEST_ATTEMPT_INDEX = 0
        const val LAST_BAD_ATTEMPT_INDEX = 1
    }

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var data = ""

    @DatabaseField
    var isBest = false
}
