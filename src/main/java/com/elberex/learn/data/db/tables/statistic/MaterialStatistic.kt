package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.training_statistic.MaterialStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Статистика учебного материала
 * @property userDuration Время, потраченное на изучение учебного материала
 * @property sectionId id раздела, которому принадлежит
 */
@DatabaseTable
open class MaterialStatistic {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_SECTION_ID = "section_id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0
    @DatabaseField
    var userDuration: Int = 0
    @DatabaseField(columnName = COLUMN_SECTION_ID)
    var sectionId: Int = 0

    internal constructor()

    internal constructor(id: Int) {
        this.id = id
    }


    constructor(dto: MaterialStatisticDto, sectionId: Int) {
        id = dto.id
        // A null duration from the DTO keeps the default of 0.
        userDuration = dto.userDuration ?: userDuration
        this.sectionId = sectionId
    }

    /**
     * Equality and hashCode both use only id, so equal objects with different durations hash
     * alike.
     */
    override fun equals(other: Any?) = other is MaterialStatistic && other.id == this.id

    override fun hashCode(): Int {
        return id
    }
}
