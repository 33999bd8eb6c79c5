/*
 * ORMLite table keyed by material id that stores the last watch position of a video; ORMLite uses
 * the no-argument constructor, and the second one is for creating rows.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialVideoSettings {
    companion object {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var lastWatchTime: Long = 0

    constructor()

    constructor(id: Int, lastWatchTime: Long) {
        this.id = id
        this.lastWatchTime = lastWatchTime
    }
}
