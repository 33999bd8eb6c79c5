/*
 * Maps a question DTO onto the inherited common question fields, copying id, image, text, order
 * and recommendation, and wraps each answer DTO in an OptionImpl inside a new linked list.
 */
package com.elberex.learn.data.db.tables.final_test

import com.elberex.core.data.api.dto.training.QuestionDTO
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommonImpl
import java.util.LinkedList

class Question : QuestionCommonImpl {


    constructor() : super()

    constructor(questionDTO: QuestionDTO) {
        id = questionDTO.id
        image = questionDTO.image
        question = questionDTO.question
        options = LinkedList()
        // A null answer list leaves options empty instead of failing.
        questionDTO.answers?.forEach { options.add(OptionImpl(it)) }
        order = questionDTO.order
        recommendation = questionDTO.recommendation
    }
}
