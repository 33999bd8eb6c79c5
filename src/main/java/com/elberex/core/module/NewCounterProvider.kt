package com.elberex.core.module

/**
 * Count of items marked new; recalculateNewCount refreshes the value that isNewCount returns.
 */
interface NewCounterProvider {
    val isNewCount: Int
    fun recalculateNewCount()
}
