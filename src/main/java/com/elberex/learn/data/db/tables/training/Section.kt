/*
 * Maps one section of a training to an ORMLite row, built from a SectionDto and the id of its
 * training. Tasks are stored as one serialized list, while materials and sectionStatistic are not
 * persisted and must be filled in memory.
 */
package com.elberex.learn.data.db.tables.training

import com.elberex.core.data.api.dto.training.SectionDto
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable
class Section : Serializable {

    /**
     * Declared as ArrayList, which is Serializable, as the serialized column type requires.
     */
    @DatabaseField(columnName = COLUMN_TASKS, dataType = DataType.SERIALIZABLE)
    var tasks = ArrayList<String>()

    @DatabaseField(columnName = COLUMN_TRAINING)
    var trainingId: Int = 0

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String? = null

    /**
     * Количество материалов в секции [materials]
     */
    @DatabaseField
    var materialsCount: Int = 0

    @DatabaseField
    var order: Int = 0

    var sectionStatistic: SectionStatistic? = null

    var materials: List<Material> = emptyList()

    constructor()

    constructor(trainingId: Int, sectionDTO: SectionDto) {
        this.trainingId = trainingId
        id = sectionDTO.id
        name = sectionDTO.name
        // Copies the dto list so later changes to either list do not affect the other.
        tasks = ArrayList(sectionDTO.tasks)
        // The count comes from the dto's materials, while materials here stays empty, so the count
        // can be above zero before the list is filled.
        materialsCount = sectionDTO.materials.size
        order = sectionDTO.order
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TRAINING = "training_id"
        const val COLUMN_TASKS = "tasks"
    }
}
