package com.elberex.core.data

/**
 * [type_id][AnswerBean] привязянные к [Answer].
 */
class TypeIdComponent(val typeId: Int) {
    /**
     * Returns only the numeric id, so string concatenation and logs show the bare number.
     */
    override fun toString(): String {
        return typeId.toString()
    }
}
