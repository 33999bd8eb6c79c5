/*
 * Keeps one page uuid per longread, since the longread id is the primary key.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadLastPageWatch {
    @DatabaseField(columnName = COLUMN_UUID)
    var uuid = ""
    @DatabaseField(columnName = COLUMN_LONGREAD_ID, id = true)
    var longreadId = 0

    constructor()
    constructor(longreadId: Int, uuid: String) {
        this.longreadId = longreadId
        this.uuid = uuid
    }

    companion object {
        const val COLUMN_UUID = "uuid"
        const val COLUMN_LONGREAD_ID = "longread_id"
    }
}
