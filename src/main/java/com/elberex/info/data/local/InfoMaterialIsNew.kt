/*
 * Stores bare material ids as primary keys, one row per id, with no other state.
 */
package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoMaterialIsNew {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    constructor()
    constructor(id: Int) {
        this.id = id
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
