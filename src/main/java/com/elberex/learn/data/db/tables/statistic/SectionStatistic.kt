/*
 * ORMLite row for a section statistic whose only column is the section id, used as the primary
 * key. The id is set from a DTO or given directly, and the empty constructor leaves it at 0.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.training_statistic.SectionStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Статистика теоретической части курса
 */
@DatabaseTable
class SectionStatistic {

    companion object {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    constructor(sectionStatisticDTO: SectionStatisticDto) {
        id = sectionStatisticDTO.id
    }

    /**
     * ORMLite uses this no-argument constructor to create objects when it reads rows.
     */
    internal constructor() {}

    internal constructor(id: Int) {
        this.id = id
    }
}
