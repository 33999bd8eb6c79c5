package com.elberex.learningprograms.data.db.bean

/**
 * Conditional-класс для отсева программ по идентификатору [id].
 */
class ById(
    val id: Int
)
