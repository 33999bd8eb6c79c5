package com.elberex.core.data

/**
 * Тип [Answer] или [Question].
 * @see QuestionType
 */
class TypeStringComponent(val type: String) {
    /**
     * Returns the raw type string, so it can be compared or printed directly.
     */
    override fun toString(): String {
        return type
    }
}
