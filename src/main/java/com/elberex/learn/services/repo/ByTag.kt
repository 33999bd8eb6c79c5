package com.elberex.learn.services.repo

/**
 * Conditional-класс для отсева и сортировки данных для тега [selectedTag]
 */
class ByTag(
    val selectedTag: String
)
