/*
 * Stores one training's progress as an ORMLite row keyed by id, with lists and nested objects kept
 * as serialized blobs. A record starts either from an id, which stamps startTime with the current
 * seconds, or from an update DTO, whose values are copied in and whose missing parts become
 * defaults. Equality and hashing rest on id alone.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.core.SystemExt
import com.elberex.core.data.Certificate
import com.elberex.core.services.dto.StatisticItem
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class TrainingStatistic : Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CHANGED = "changed"
    }
    /**
     * Same name as COLUMN_CHANGED; no constructor sets it, so new objects start false.
     */
    @DatabaseField(columnName = "changed")
    var changed: Boolean = false

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var timestamp: Long = 0

    // Only the first non-zero start time is kept
    @DatabaseField
    var startTime: Long = 0
        set(value) {
            if (field == 0L) field = value
        }

    @DatabaseField
    var completed: Int = 0

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: Certificate? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var weekTime: ArrayList<Int> = arrayListOf(0, 0, 0, 0, 0, 0, 0)

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var dayTime: ArrayList<Int> = arrayListOf(0, 0, 0, 0)

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var pdf: StatisticItem = StatisticItem()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var link: StatisticItem = StatisticItem()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var scorm: ScormTrainingData? = ScormTrainingData()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var html: StatisticItem = StatisticItem()

    constructor()

    /**
     * startTime is still 0 here, so the setter takes the current seconds and ignores any later
     * assignment.
     */
    constructor(id: Int) {
        this.id = id
        this.startTime = SystemExt.currentTimeSeconds()
    }

    constructor(trainingStatisticUpdateDTO: TrainingStatisticUpdateDto) {
        this.id = trainingStatisticUpdateDTO.id
        timestamp = trainingStatisticUpdateDTO.timestamp
        completed = trainingStatisticUpdateDTO.completed

        // Each view item starts from defaults; a missing DTO part keeps them, and viewed is true
        // only when the DTO value is exactly 1, so 0 or 2 give false.
        link = StatisticItem().also { link ->
            trainingStatisticUpdateDTO.link?.let {
                link.viewed = it.viewed == 1
                link.viewDate = it.viewDate
            }
        }

        pdf = StatisticItem().also { pdf ->
            trainingStatisticUpdateDTO.pdf?.let {
                pdf.viewed = it.viewed == 1
                pdf.viewDate = it.viewDate
            }
        }

        html = StatisticItem().also { html ->
            trainingStatisticUpdateDTO.html?.let {
                html.viewed = it.viewed == 1
                html.viewDate = it.viewDate
            }
        }

        // Only percent and status are copied, and a null DTO scorm still yields a default object.
        scorm = ScormTrainingData().also {  scorm ->
            trainingStatisticUpdateDTO.scorm?.let { scorm.percent = it.percent; scorm.status = it.status }
        }

        // startTime is still 0 in this constructor, so the DTO value is taken as is; if it is 0,
        // the next non-zero assignment sticks.
        startTime = trainingStatisticUpdateDTO.startTime
        userScores = trainingStatisticUpdateDTO.userScores

        // A null DTO certificate stays null; otherwise it is wrapped with the string "trainings"
        // and two nulls.
        certificate = trainingStatisticUpdateDTO.certificate?.let {
            Certificate(
                    it,
                    "trainings",
                    null,
                    null
            )
        }

        // An empty DTO list falls back to seven zeros, and dayTime to four; otherwise the DTO list
        // is copied into a new ArrayList.
        weekTime = if (trainingStatisticUpdateDTO.weekTime.isEmpty()) {
            ArrayList<Int>().apply {
                repeat(7) {
                    this.add(0)
                }
            }
        } else {
            arrayListOf(*trainingStatisticUpdateDTO.weekTime.toTypedArray())
        }

        dayTime = if (trainingStatisticUpdateDTO.dayTime.isEmpty()) {
            ArrayList<Int>().apply {
                repeat(4) {
                    this.add(0)
                }
            }
        } else {
            arrayListOf(*trainingStatisticUpdateDTO.dayTime.toTypedArray())
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is TrainingStatistic && id == other.id
    }

    override fun hashCode(): Int {
        var result = id
        // Uses TrainingStatistic's class, not the runtime class, so subclasses equal by id hash
        // alike; id 2 gives 62 plus that class hash.
        result = 31 * result + TrainingStatistic::class.java.hashCode()
        return result
    }
}
