/*
 * Unchangeable answer option built from an AnswerDTO: missing text becomes empty, a missing image
 * becomes a new Image, and correct is true only for the string "1".
 */
package com.elberex.attestation.data.db.tests

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

import java.io.Serializable

class TestOption : Serializable {

    constructor(dto: AnswerDTO) {
        id = dto.id
        answer = dto.mcqAnswer ?: ""
        imageAnswer = (dto.imageAnswer as Image?) ?: Image()
        correct = dto.correct == "1"
    }

    val id: Int

    val answer: String

    val imageAnswer: Image

    val correct: Boolean

}
