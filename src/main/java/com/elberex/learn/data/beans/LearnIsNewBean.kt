/*
 * ORMLite maps the class to a table named from the class, with id as the primary key, so one
 * training can have only one row.
 */
package com.elberex.learn.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A training the user has opened but whose is-new flag has not been cleared on the server yet.
 * The table holds only ids. The default id of 0 also gives a no-argument constructor.
 */
@DatabaseTable
class LearnIsNewBean(
    @DatabaseField(columnName = COLUMN_ID, id = true)
    val id: Int = 0
) {
    companion object {
        const val COLUMN_ID = "id"
    }
}
