/*
 * Stores a SCORM data string per material id along with an update time.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MaterialScormStatistic {
    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField
    var data = ""

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    constructor()
    /**
     * Only id and data are taken from the dto; null data keeps "", and updatedAt stays 0.
     */
    constructor(it: MaterialScormStatisticDto) {
        id = it.id
        data = it.data ?: data
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATED_AT = "updated_at"
    }
}
