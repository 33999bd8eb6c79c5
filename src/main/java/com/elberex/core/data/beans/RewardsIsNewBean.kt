/*
 * Database row that holds only an id key, which defaults to 0.
 */
package com.elberex.core.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class RewardsIsNewBean(
    @DatabaseField(id = true)
    val id: Int = 0
)
