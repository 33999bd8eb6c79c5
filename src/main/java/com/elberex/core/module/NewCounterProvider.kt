package com.elberex.core.module

/**
 * Count of items marked new; recalculateNewCount refreshes the value that getIsNewCount returns.
 */
interface NewCounterProvider {
    fun getIsNewCount(): Int
    fun recalculateNewCount()
}
