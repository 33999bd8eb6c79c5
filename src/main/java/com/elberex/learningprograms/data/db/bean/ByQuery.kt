package com.elberex.learningprograms.data.db.bean

/**
 * Conditional-класс для отсева программ; [query] - запрос для поиска по названию
 */
class ByQuery(
    val query: String
)
