/*
 * ORMLite table row for one test question, filled from ProgramMaterialTestQuestionDto and linked
 * to its material and section by material_id and section_id. The answer options and the image are
 * stored as serialized blobs, so ProgramMaterialTestAnswer and Image must stay Serializable for
 * rows to be written and read. The DTO's question type is normalized before the options are built,
 * and each option carries that normalized type.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.ArrayList

@DatabaseTable
class ProgramMaterialTestQuestion() {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_SECTION_ID = "section_id"
    }

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var questionType: String = ""

    /**
     * Kept as one serialized column, so the options cannot be queried individually.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options: ArrayList<ProgramMaterialTestAnswer> = arrayListOf()

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = -1

    @DatabaseField
    var recommendation: String = ""

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var isRequired: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var score: Int = 0

    @DatabaseField(columnName = COLUMN_SECTION_ID)
    var sectionId: Int = 0

    @DatabaseField
    var isRandomAnswers: Boolean = false


    /**
     * Compares against the normalized value, "open", not the API's "open-question".
     */
    fun isOpenQuestion() = questionType == "open"

    constructor(dto: ProgramMaterialTestQuestionDto) : this() {
        id = dto.id ?: 0
        order = dto.order ?: 0
        name = dto.name ?: ""
        isRequired = dto.isRequired == 1
        // For example, "open-question" becomes "open", "mcq" stays "mcq", and any other value,
        // including null, becomes "".
        questionType = when (dto.questionType) {
            "open-question" ->  "open"
            "mcq" -> "mcq"
            else -> ""
        }

        image = dto.image

        // questionType must already be normalized here, because each answer copies it.
        options = dto.options.map { ProgramMaterialTestAnswer(it, questionType) } as ArrayList<ProgramMaterialTestAnswer>
        // A null testId gives 0 here, not the field default of -1.
        materialId = dto.testId ?: 0
        // These three fields keep their defaults when the DTO value is null.
        score = dto.score ?: score
        sectionId = dto.sectionId ?: sectionId
        recommendation = dto.recommendation ?: recommendation
        isRandomAnswers = dto.allowRandomizeAnswers.toBoolean()
    }
}
