package com.elberex.learn.services.repo

/**
 * Conditional-класс для отсева и сортировки данных для категории [categoryId]
 */
class ByCategory(
    val categoryId: Int
)
