/*
 * ORMLite table row for one question section of a test material, built from its API DTO and linked
 * to the material through material_id.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialQuestionSection() {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_QUESTION_COUNT = "question_count"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_MAX_POINTS = "max_points"
    }

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_QUESTION_COUNT)
    var questionCount: Int = 0

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    /**
     * No columnName is given, so ORMLite names the column after the field.
     */
    @DatabaseField()
    var isPool: Boolean = false


    /**
     * A null DTO field keeps the default above; for example, a null name stays "". The material id
     * is taken from testId. isPool is true only when the DTO value is exactly 1, so null or 0
     * gives false.
     */
    constructor(dto: ProgramMaterialQuestionSectionDto) : this() {
        id = dto.id ?: id
        name = dto.name ?: name
        materialId = dto.testId ?: materialId
        order = dto.order ?: order
        questionCount = dto.questionsCount ?: questionCount
        maxPoints = dto.maxPoints ?: maxPoints
        isPool = dto.isPool == 1
    }

}
