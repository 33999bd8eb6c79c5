/*
 * ORMLite table of interaction results kept on the device, with one row per id holding
 * material_id, duration, points, type, status and an answer list. The no-argument constructor
 * exists for ORMLite, and the secondary constructors fill the fields for video or scored
 * interactions.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InteractionOfflineStatistic() {
    @DatabaseField
    var type: String = ""

    @DatabaseField
    var status: String = ""

    /**
     * The answer list is stored through Java serialization, so both ArrayList and
     * InteractionAnswerOption must be Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var answers: ArrayList<InteractionAnswerOption> = ArrayList()

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var duration: Long = 0

    @DatabaseField
    var points: Int = 0

    constructor(materialId: Int, id: Int, duration: Long, points: Int, type: String, status: String, answers: List<InteractionAnswerOption>) : this() {
        this.materialId = materialId
        this.id = id
        this.duration = duration
        this.points = points
        this.type = type
        this.status = status
        // The answers are copied into a new ArrayList, so any List can be passed in.
        this.answers = ArrayList(answers)
    }

    /**
     * For the video form, points is 0, type is "video" and there are no answers.
     */
    constructor(materialId: Int, id: Int, duration: Long, status: String) : this(materialId, id, duration, 0, "video", status, emptyList())

    /**
     * For the scored form, duration is 0.
     */
    constructor(materialId: Int, id: Int, points: Int, type: String, status: String, answers: List<InteractionAnswerOption>)
            : this(materialId, id, 0, points, type, status, answers)

    companion object {
        const val COLUMN_MATERIAL_ID = "material_id"
    }
}
