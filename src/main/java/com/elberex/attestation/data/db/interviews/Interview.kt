/*
 * Stores one interview as an ORMLite row, built from an AttestationItemDTO with nulls replaced by
 * zero, false or empty defaults. The downloadable and download fields have no DatabaseField
 * annotation, so they are not stored as columns. The level is reachable both through a deprecated
 * foreign field that refreshes on load and through the plain levelId column.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.data.dto.tests.InterviewLevelDTO
import com.elberex.core.data.beans.Download
import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "interviews")
open class Interview : Serializable {

    var downloadable: Downloadable? = null

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField(id = true)
    var id: Int = 0

    var download: Download? = null

    @Deprecated("do not use foreign keys, use levelId instead")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var level: InterviewLevel<InterviewLevelDTO>? = null

    @DatabaseField
    var levelId: Int? = null

    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var questionCount: Int = 0

    constructor()

    constructor(dto: AttestationItemDTO, level: InterviewLevel<InterviewLevelDTO>?) {
        id = dto.id ?: 0
        name = dto.name ?: ""
        download = dto.download
        description = dto.description ?: ""
        this.level = level
        // levelId comes from the DTO, not from the level argument, so the two are not checked
        // against each other.
        levelId = dto.levelId
        // Any positive isNew counts as new, and null or 0 gives false. For example, 2 gives true.
        isNew = (dto.isNew ?: 0) > 0
        order = dto.order ?: 0
        updatedAt = dto.updatedAt ?: 0
        // The count is the size of the DTO list, null entries included. Without a list it stays 0.
        if (dto.questions != null) questionCount = dto.questions?.size ?: 0
    }
}
