/*
 * Records reading progress in percent for one longread page, keyed by the page uuid, with its
 * material id and update time. The class is open so the offline table can reuse its columns and
 * constructors.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
open class LongreadPageStatistic : Serializable {
    /**
     * Primary key and the only field equals and hashCode use; "default" until set.
     */
    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid: String = "default"
    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1
    @DatabaseField
    var updatedAt: Long = -1L
    @DatabaseField
    var percent: Int = 0
    /**
     * Read-only alias of percent; it has no DatabaseField, so it is not a column.
     */
    val persent: Int
        get() = percent

    constructor()
    constructor(materialId: Int, page: LongreadPageStatisticDto) : this() {
        this.materialId = materialId
        uuid = page.uuid
        percent = page.percent
        updatedAt = page.updatedAt
    }

    /**
     * defUpdate defaults to 0, whereas the no-argument constructor leaves updatedAt at -1.
     */
    constructor(id: Int, uid: String, percentPage: Int, defUpdate: Long = 0L) : this() {
        this.materialId = id
        uuid = uid
        percent = percentPage
        updatedAt = defUpdate
    }

    override fun equals(other: Any?): Boolean {
        return other is LongreadPageStatistic && other.uuid == this.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    companion object {
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_UUID = "uuid"
    }
}
