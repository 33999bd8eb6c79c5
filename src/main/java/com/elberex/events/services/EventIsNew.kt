/*
 * ORMLite row keyed by an event id alone; the no-argument constructor ORMLite needs sets id 0.
 */
package com.elberex.events.services

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class EventIsNew {
    constructor() : this(0)

    @DatabaseField(id = true)
    val id: Int

    constructor(id: Int) {
        this.id = id
    }
}
