/*
 * Stores one interview question as an ORMLite row, linked to its Interview through the
 * interview_id foreign column, with its image and option list stored as serialized blobs. The row
 * is built from a QuestionDTO. It then turns options into fresh McqOptionItems and decides, from
 * answer and comment maps keyed by question id, whether the user has answered it.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.attestation.data.dto.tests.QuestionDTO
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(tableName = "interview_questions")
public class InterviewQuestion {

    companion object {
        /**
         * The foreign column name is shared as a constant, so queries for an interview's questions
         * match the mapping below.
         */
        public const val COLUMN_INTERVIEW_ID: String = "interview_id"
    }

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image = QuestionImage()

    @DatabaseField
    var question: String = ""

    /**
     * This foreign field has no auto-refresh, so ORMLite stores only the interview's id, and a
     * loaded question's interview has only id populated.
     */
    @DatabaseField(columnName = COLUMN_INTERVIEW_ID, foreign = true)
    var interview: Interview = Interview()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options = LinkedList<InterviewOption>()

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var isCommentAvailable: Boolean = false

    @DatabaseField
    var isMultipleAnswers: Boolean = false

    @DatabaseField
    var order: Int = 0

    constructor()

    constructor(dto: QuestionDTO, parent: Interview) {
        id = dto.id ?: 0

        image = dto.image ?: QuestionImage()
        question = dto.question ?: ""

        interview = parent

        // Only an integer 1 turns these flags on.
        isCommentAvailable = dto.isCommentAvailable == 1
        isMultipleAnswers = dto.isMultipleAnswers == 1

        // Null option entries are skipped, and the rest keep their DTO order.
        dto.options?.let {
            it.filterNotNull().forEach { optionDTO -> options.add(InterviewOption(optionDTO)) }
        }

        order = dto.order ?: 0
    }

    /**
     * Works on the list passed in, not on this question's own options. Each option becomes an
     * unselected item carrying its id and answer text.
     */
    public fun formMcqOptions(options: List<InterviewOption>): List<McqOptionItem> {
        val list = LinkedList<McqOptionItem>()
        options.forEach {
            val item = McqOptionItem()
            item.question = it.answer
            item.id = it.id
            item.userAnswer = false

            list.add(item)
        }

        return list
    }

    public fun isQuestionAnswered(
        answers: Map<Int, List<McqOptionItem>>,
        comments: Map<Int, String>
    ): Boolean {
        // Any selected option for this id makes the question answered at once. Example: an answer
        // list with one item whose userAnswer is true returns true. With options but no selection,
        // the result is false even if a comment exists.
        if (answers.containsKey(id)) {
            answers[id]?.forEach {
                if (it.userAnswer) return true
            }
        }

        // A question without options counts as answered once it has a non-empty comment
        return options.isEmpty() && comments.containsKey(id) && !StringUtils.isEmpty(comments[id])
    }
}
