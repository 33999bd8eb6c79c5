/*
 * ORMLite row keyed by id that keeps an Int last watch moment, with a no-arg constructor for the
 * library to build instances.
 */
package com.elberex.learn.data.db.tables.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class MaterialInfo : Serializable {

    @DatabaseField
    var lastWatchMoment: Int = 0

    @DatabaseField(id = true)
    var id: Int = 0

    constructor()

    constructor(id: Int, lastWatchMoment: Int) {
        this.id = id
        this.lastWatchMoment = lastWatchMoment
    }
}
