/*
 * OrmLite maps this class to a table whose only column, id, is the primary key.
 */
package com.elberex.discover.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Marks a discover item as newly seen, to be reported to the server. One row per id; the id is
 * the key.
 */
@DatabaseTable
class DiscoverIsNewBean(id: Int = 0) {

    /**
     * Because the constructor parameter has a default, Kotlin also emits the no-arg constructor
     * that OrmLite needs.
     */
    @DatabaseField(columnName = "id", id = true)
    var id = id
}
