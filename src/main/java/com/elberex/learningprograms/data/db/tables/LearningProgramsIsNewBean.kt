/*
 * Maps a primary-key id to a module id in its own ORMLite table. The second constructor takes
 * moduleId before id, reversed from the field order.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramsIsNewBean {
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    /**
     * No-argument constructor for ORMLite to build rows when reading.
     */
    constructor() {}
    constructor(moduleId: Int, id: Int) {
        this.id = id
        this.moduleId = moduleId
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
