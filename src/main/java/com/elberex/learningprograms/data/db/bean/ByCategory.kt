package com.elberex.learningprograms.data.db.bean

/**
 * Conditional-класс для отсева программ по категории [categoryId]; -1 means no category filter.
 */
class ByCategory(
    val categoryId: Int
)
