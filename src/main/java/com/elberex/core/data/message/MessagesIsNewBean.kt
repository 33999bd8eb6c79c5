package com.elberex.core.data.message

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Id of a message read on the device but not yet reported to the server. The default id of 0 also
 * gives ORMLite its no-argument constructor.
 */
@DatabaseTable
class MessagesIsNewBean(
    @DatabaseField(id = true)
    val id: Int = 0
)
