/*
 * OrmLite row keyed by an Int id; the required no-arg constructor uses 0.
 */
package com.elberex.core.providers

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class BlockingSimpleMessageDto(
    @DatabaseField(id = true) val id: Int
) {
    constructor(): this(0)
}
