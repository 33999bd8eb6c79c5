/*
 * Stores one answer option of an interview question, with optional text and image, copied from an
 * AnswerDTO. InterviewQuestion keeps a list of these inside a serialized column.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
public class InterviewOption : Serializable {

    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    @DatabaseField(columnName = "answer")
    var answer: String? = null

    @DatabaseField(columnName = "imageAnswer")
    var imageAnswer: Image? = null

    constructor()

    constructor(dto: AnswerDTO) {
        id = dto.id
        // answer takes mcqAnswer and may stay null. InterviewQuestion.formMcqOptions copies it as
        // the option item's question text.
        answer = dto.mcqAnswer
        imageAnswer = dto.imageAnswer
    }
}
