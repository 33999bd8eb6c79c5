/*
 * Maps a learning program review row for ORMLite and fills it empty, from a program id, or from an
 * API FeedbackDto; the companion holds the column names the field annotations use, plus rating,
 * count and status constants.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.FeedbackDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class ProgramReview : Serializable {
    companion object {
        const val MIN_RATING = 1F
        const val MIN_REVIEW_COUNT = 5

        const val REVIEW_STATUS_ACTIVE = "active"
        const val REVIEW_STATUS_HIDDEN_COMMENT = "hidden_comment"

        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_PROGRAM_ID = "learning_program_id"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_MARK = "mark"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_STATUS = "status"
    }

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    /**
     * Primary key, -1 until a constructor or caller sets it.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_PROGRAM_ID)
    var programId: Int = -1

    @DatabaseField(columnName = COLUMN_USER_ID)
    var userId: Int = -1

    @DatabaseField(columnName = COLUMN_COMMENT)
    var comment: String = ""

    @DatabaseField(columnName = COLUMN_MARK)
    var mark: Int = 0

    constructor()

    /**
     * Reuses the program id as the review id, so the key allows only one such row per program.
     */
    constructor(programId: Int) : super() {
        this.id = programId
        this.programId = programId
    }

    constructor(feedbackDto: FeedbackDto) : super() {
        feedbackDto.let { it ->
            id = it.id
            programId = it.learningProgramId
            userId = it.userId
            // A null DTO comment keeps the empty string; moduleId is not set here and stays 0.
            it.comment?.let { comment = it }
            mark = it.mark
        }
    }


}
