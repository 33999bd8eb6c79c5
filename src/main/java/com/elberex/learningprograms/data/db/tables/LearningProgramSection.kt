/*
 * Represents a program section as an ORMLite table row keyed by the server's id. The light
 * material entries are stored as a serialized list. The full materials list is kept in memory
 * only. Both DTO constructors fill the same columns, and only one of them also attaches full
 * materials.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramSection  {

    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_NAME: String = "name"
        const val COLUMN_DESCRIPTION: String = "description"
        const val COLUMN_ORDER: String = "order"
        const val COLUMN_MATERIALS_IDS: String = "materials_ids"

    }

    /**
     * id = true makes this a plain primary key that the database does not generate, so the DTO id
     * is stored unchanged.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = -1

    @DatabaseField(columnName = COLUMN_MATERIALS_IDS, dataType = DataType.SERIALIZABLE)
    var materialLight: ArrayList<MaterialLight> = ArrayList()

    /**
     * Has no DatabaseField annotation, so it is never persisted and stays null after a row is
     * loaded, until code sets it.
     */
    var materials: List<LearningProgramMaterial>? = null

    constructor()

    constructor(section: SectionDto, materials: List<LearningProgramMaterial>) {
        id = section.id
        name = section.name
        // A null DTO description keeps the empty-string default.
        section.description?.let { description = it }
        order = section.order
        // A null materials list in the DTO gives an empty list instead of null.
        materialLight = ArrayList(section.materials?.mapNotNull { MaterialLight(it) } ?: emptyList())
        this.materials = materials.toMutableList()
    }

    constructor(section: SectionDto) {
        id = section.id
        name = section.name
        section.description?.let { description = it }
        order = section.order
        materialLight = ArrayList(section.materials?.mapNotNull { MaterialLight(it) } ?: emptyList())
    }

}
