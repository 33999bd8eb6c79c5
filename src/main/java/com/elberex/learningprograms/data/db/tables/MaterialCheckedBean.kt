/*
 * Table holding nothing but an integer id primary key for each row.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MaterialCheckedBean {
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    constructor() {}
    constructor(id: Int) {
        this.id = id
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
