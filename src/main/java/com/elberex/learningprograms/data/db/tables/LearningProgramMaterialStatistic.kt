/*
 * Represents one user's progress record for a single program material as an ORMLite table row. It
 * holds timing, type, raw data, test results, attempts, points, percent, status, a checked flag,
 * interactions and longread page statistics. One constructor takes already-mapped values, and the
 * other builds the row from a ProgramMaterialStatisticDto. The DTO constructor normalizes type and
 * status strings and replaces null fields with defaults. The list fields are stored as serialized
 * blobs, and their setters copy the given lists into new ArrayLists. Equality and hashing depend
 * only on id.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class LearningProgramMaterialStatistic() : Serializable {

    /**
     * Column names used by the field annotations below and available to queries on this table.
     */
    companion object {

        const val COLUMN_ID: String = "id"
        const val COLUMN_UPDATED_AT: String = "updated_at"
        const val COLUMN_MATERIAL_ID: String = "material_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_DATA = "data"
        const val COLUMN_RESULTS = "user_results"
        const val COLUMN_ATTEMPT = "attempt"
        const val COLUMN_POINTS = "points"
        const val COLUMN_STATUS = "status"
        const val COLUMN_CHECKED = "is_checked"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_UPDATED_PAGES = "updated_pages"
        const val COLUMN_RESULTS_LAST = "user_results_last"
        const val COLUMN_UID = "uid"
        const val COLUMN_SCORM_LAST_ATTEMPT: String = "scorm_last_attempt"

    }

    /**
     * With allowGeneratedIdInsert, a nonzero id, such as one copied from the server, is inserted
     * as given, while the default 0 lets the database assign one.
     */
    @DatabaseField(
            columnName = COLUMN_ID,
            generatedId = true,
            allowGeneratedIdInsert = true

    )
    var id: Int = 0

    @DatabaseField(
            columnName = COLUMN_UPDATED_AT
    )
    var updatedAt: Long = 0

    @DatabaseField(
            columnName = COLUMN_TYPE
    )
    var type: String = ""

    @DatabaseField(
            columnName = COLUMN_START_TIME
    )
    var startTime: Long = 0

    @DatabaseField(
            columnName = COLUMN_END_TIME
    )
    open var endTime: Long = 0

    @DatabaseField(
            columnName = COLUMN_DATA
    )
    open var data: String? = null


    /**
     * Stored as one serialized blob, so the list and its elements must be Serializable. The field
     * is private so that writes go through setResults, which copies the input.
     */
    @DatabaseField(
            columnName = COLUMN_RESULTS,
            dataType = DataType.SERIALIZABLE
    )
    private var results: ArrayList<LearningProgramTestUserResult> = ArrayList()

    @DatabaseField(
            columnName = COLUMN_RESULTS_LAST,
            dataType = DataType.SERIALIZABLE
    )
    /**
     * Serialized like results, but neither constructor sets it, so callers must assign it
     * themselves.
     */
    var lastResults: ArrayList<LearningProgramTestUserResult> = ArrayList()

    @DatabaseField(
            columnName = COLUMN_SCORM_LAST_ATTEMPT
    )
    var lastScormAttempt: String? = ""

    @DatabaseField(
            columnName = COLUMN_ATTEMPT
    )
    open var attempt: Int = 0

    @DatabaseField(
            columnName = COLUMN_POINTS
    )
    open var points: Int = 0

    @DatabaseField(
            columnName = COLUMN_PERCENT
    )
    open var percent: Int = 0

    @DatabaseField(
            columnName = COLUMN_DURATION
    )
    var duration: Long = 0

    @DatabaseField(
            columnName = COLUMN_STATUS
    )
    open var status: String = ""

    @DatabaseField(
        columnName = COLUMN_CHECKED
    )
    /**
     * Set only by the DTO constructor; the value-based constructor leaves it false.
     */
    var isChecked: Boolean = false

    @DatabaseField(
            columnName = COLUMN_INTERACTIONS,
            dataType = DataType.SERIALIZABLE
    )
    private var interactions: ArrayList<InteractionStatistic> = ArrayList()

    @DatabaseField(
            columnName = COLUMN_UPDATED_PAGES,
            dataType = DataType.SERIALIZABLE
    )
    private var updatedPages: ArrayList<LongreadPageStatistic> = ArrayList()

    constructor(
            id: Int,
            updatedAt: Long,
            type: String,
            startTime: Long,
            endTime: Long,
            data: String?,
            results: ArrayList<LearningProgramTestUserResult>,
            attempt: Int,
            points: Int,
            status: String,
            percent: Int,
            duration: Long,
            interactions: List<InteractionStatistic>,
            updatedPages: List<LongreadPageStatistic>
    ) : this() {
        this.id = id
        this.updatedAt = updatedAt
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
        this.data = data
        this.results = results
        this.attempt = attempt
        this.points = points
        this.percent = percent
        // Maps "fail" and "failure" to "failure", and "appointed" and any unknown value to "none".
        // Unlike the DTO constructor, "in_progress" here also becomes "none".
        this.status = when (status) {
            "checking" -> "checking"
            "fail" -> "failure"
            "failure" -> "failure"
            "completed" -> "completed"
            "appointed" -> "none"
            else -> "none"
        }
        this.duration = duration
        // Copies the input into a new ArrayList, which matches the serialized field type and
        // avoids sharing the caller's list.
        this.interactions = ArrayList(interactions)
        this.updatedPages = ArrayList(updatedPages)
    }

    constructor(materialStatistic: ProgramMaterialStatisticDto) : this() {
        this.id = materialStatistic.id
        this.updatedAt = materialStatistic.updatedAt
        // Keeps only the known material types; any other value, including null, is stored as an
        // empty string.
        this.type = when (materialStatistic.type) {
            "document" -> "document"
            "pdf" -> "pdf"
            "html" -> "html"
            "video" -> "video"
            "link" -> "link"
            "scorm" -> "scorm"
            "test" -> "test"
            "longread" -> "longread"
            else -> ""
        }
        // Missing start or end times become -1 rather than the field default of 0.
        this.startTime = materialStatistic.startTime ?: -1
        this.endTime = materialStatistic.endTime ?: -1
        this.data = materialStatistic.data ?: ""
        // A null userResults list leaves the empty list from the field initializer in place.
        this.results = materialStatistic.userResults?.let {
            ArrayList(
                    it.map { res -> LearningProgramTestUserResult(res) }
            )
        } ?: this.results
        this.attempt = materialStatistic.attempt ?: 0
        this.points = materialStatistic.points ?: 0
        this.status = when (materialStatistic.status) {
            "checking" -> "checking"
            "fail" -> "failure"
            "failure" -> "failure"
            "completed" -> "completed"
            "appointed" -> "none"
            "in_progress" -> "in_progress"
            else -> "none"
        }
        // Only an exact value of 1 means checked; null, 0 or 2 all give false.
        this.isChecked = materialStatistic.isChecked == 1
        this.percent = materialStatistic.percent?: 0
        this.duration = materialStatistic.duration?: 0
        // Each interaction is tagged with this statistic's id, so the nested rows can be traced
        // back to it.
        this.interactions = materialStatistic.interactions?.let {
            ArrayList(
                    it.map { interaction -> InteractionStatistic(materialStatistic.id, interaction) }
            )
        }?: this.interactions
        this.updatedPages = materialStatistic.updatedPages?.let {
            ArrayList(
                    it.map { page -> LongreadPageStatistic(materialStatistic.id, page) }
            )
        }?: this.updatedPages
    }

    /**
     * Returns the live list rather than a copy, so changes to it are persisted on the next save of
     * this row.
     */
    open fun getResults() = results

    fun setResults(value: List<LearningProgramTestUserResult>) {
        results = ArrayList(value)
    }

    fun getInteractions() = interactions

    fun setInteractions(value: List<InteractionStatistic>) {
        interactions = ArrayList(value)
    }

    fun getLongreadPages() = updatedPages

    fun setLongreadPages(value: List<LongreadPageStatistic>) {
        updatedPages = ArrayList(value)
    }

    fun isChecking() = status == "checking"

    /**
     * Two rows are equal when their ids match, whatever their other fields hold. Two rows that
     * both still hold the default id 0 compare equal.
     */
    override fun equals(other: Any?): Boolean = other is LearningProgramMaterialStatistic && this.id == other.id

    override fun hashCode(): Int = id

}
