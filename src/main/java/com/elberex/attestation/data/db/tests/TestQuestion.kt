/*
 * Stored question row linked to its parent Test through a foreign field. The DTO constructor
 * copies id (0 when absent), image, text, type, order and recommendation. It wraps each non-null
 * option DTO in an OptionImpl, keeping list order.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.attestation.data.dto.tests.QuestionDTO
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommonImpl
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable
import java.util.LinkedList

@DatabaseTable(tableName = "tests_questions")
class TestQuestion : QuestionCommonImpl, Serializable {

    constructor() : super()

    constructor(dto: QuestionDTO, parent: Test<*>) : super() {
        id = dto.id?.toInt() ?: 0
        image = dto.image
        question = dto.question
        test = parent
        options = LinkedList()
        // A null options list leaves options empty.
        dto.options?.let {
            for (option in it.filterNotNull()) {
                options.add(OptionImpl(option))
            }
        }
        type = dto.type
        order = dto.order?.toInt() ?: 0
        recommendation = dto.recommendation
    }

    /**
     * Only the parent's id is stored. Without foreignAutoRefresh, ORMLite fills a loaded
     * question's test with just that id until it is refreshed.
     */
    @DatabaseField(foreign = true)
    var test: Test<*>? = null
}
