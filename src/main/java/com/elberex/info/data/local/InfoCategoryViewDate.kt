/*
 * Stores one integer view date per category id; id is the primary key, so each id has at most one
 * row.
 */
package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoCategoryViewDate {

    @field:DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @field:DatabaseField
    var viewDate: Int = 0

    constructor()
    constructor(id: Int, viewDate: Int) {
        this.id = id
        this.viewDate = viewDate
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
