/*
 * Contract for setting the numeric count shown on the app icon badge.
 */
package com.elberex.core.services

interface AppIconBadgeManager {
    fun setCount(count: Int)
}
