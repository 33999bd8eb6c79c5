/*
 * Stores one view date per material, with the material id as the primary key.
 */
package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoMaterialViewDate {
    companion object {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    /**
     * ORMLite uses this no-argument constructor to create instances when loading rows.
     */
    internal constructor()

    constructor(id: Int, viewDate: Int) {
        this.id = id
        this.viewDate = viewDate
    }
}
