package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.training_statistic.InteractionStatisticDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Статистика интерактивного задания
 * @property id Идентификатор
 * @property completed Выполнено ли
 * @property userScores Заработанные баллы
 */
@DatabaseTable
open class InteractionStatistic {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_COMPLETED = "completed"
        const val COLUMN_MATERIAL_ID = "material_id"
    }

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_COMPLETED)
    var completed: Boolean = false

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    constructor(interactionStatisticDTO: InteractionStatisticDTO, materialId: Int) {
        id = interactionStatisticDTO.id
        // The DTO flag is numeric; only 1 counts as completed, so 2 or -1 read as false.
        completed = interactionStatisticDTO.completed == 1
        userScores = interactionStatisticDTO.userScores
        this.materialId = materialId
    }

    internal constructor()

    /**
     * Equality and hashCode both use only id, so equal objects hash alike whatever their other
     * fields.
     */
    override fun equals(other: Any?) = other is InteractionStatistic && other.id == id

    override fun hashCode(): Int {
        return id
    }
}
