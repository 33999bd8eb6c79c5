package com.elberex.learn.services.repo

/**
 * Conditional-класс для отсева и сортировки данных
 */
class ById(
    val trainingId: Int
)
