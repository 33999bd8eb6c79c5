/*
 * Stores an interview level as an ORMLite row. The type parameter only fixes which DTO the
 * constructor accepts, and the constructor copies id, name, order and updatedAt, replacing nulls
 * with 0 or an empty string.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.attestation.data.dto.tests.InterviewLevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "interview_level")
public class InterviewLevel<DTO : InterviewLevelDTO> : Serializable {

    @DatabaseField
    var name: String = ""

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    constructor()

    constructor(dto: DTO) {
        id = dto.id ?: 0
        name = dto.name ?: ""
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0
    }
}
