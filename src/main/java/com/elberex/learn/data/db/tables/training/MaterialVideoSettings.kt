/*
 * ORMLite row keyed by id that keeps the last watch position in milliseconds as a Long; COLUMN_ID
 * names the key column for queries.
 */
package com.elberex.learn.data.db.tables.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Настройки видео материала
 */
@DatabaseTable
class MaterialVideoSettings {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var lastWatchTimeMs: Long = 0L

    constructor()
    constructor(id: Int, lastWatchTimeMs: Long) {
        this.id = id
        this.lastWatchTimeMs = lastWatchTimeMs
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
