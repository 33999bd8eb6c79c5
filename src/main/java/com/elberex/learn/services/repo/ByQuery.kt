package com.elberex.learn.services.repo

/**
 * Conditional-класс для отсева и сортировки данных
 * [query] - запрос для поиска
 */
class ByQuery(
    val query: String
)
