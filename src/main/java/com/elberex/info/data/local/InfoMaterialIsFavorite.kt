/*
 * Keeps a favorite flag for each material id in its own table, one row per id, since id is the
 * primary key.
 */
package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoMaterialIsFavorite {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var isFavorite: Boolean = false

    constructor()
    constructor(id: Int, isFavorite: Boolean) {
        this.id = id
        this.isFavorite = isFavorite
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
