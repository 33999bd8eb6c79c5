/*
 * Stored test level keyed by id and filled from a DTO. Both constructors start name as an empty
 * string, so a null DTO name leaves it empty, and isAvailable is true only when the DTO value is
 * 1.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.attestation.data.dto.tests.LevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable(tableName = "tests_level")
class TestLevel : Serializable {

    constructor() {
        name = ""
    }

    constructor(dto: LevelDTO) {
        name = ""

        id = dto.id
        dto.name?.let { name = it }
        order = dto.order
        isAvailable = dto.isAvailable == 1
        updatedAt = dto.updatedAt
    }

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var name: String

    @DatabaseField
    var order = 0

    @DatabaseField
    var isAvailable = false

    @DatabaseField
    var updatedAt: Long = 0
}
