/*
 * Formats byte counts for display with at most one decimal place. It steps in binary (1024) or
 * decimal (1000) units, and both share one lazily created DecimalFormat.
 */
package com.elberex.core.utils

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object FileSizeUtils {
    private val units = listOf("B", "KB", "MB", "GB")
    private var format: DecimalFormat? = null

    @JvmStatic
    fun readableFileSize(size: Long): String = readableFileSize(size, units)

    fun readableFileSize(size: Long, units: List<String>): String {
        if (size <= 0) return "0 B"
        // Non-positive sizes return before this step, because log10 needs a positive value.
        // Example: 1536 gives 1.06, so group 1 and "1.5 KB".
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        if (format == null) format = DecimalFormat("#,##0.#")

        return "${format?.format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
    }

    fun readableFileSizeAdvertised(size: Long): String = readableFileSizeAdvertised(size, units)
    fun readableFileSizeAdvertised(size: Long, units: List<String>):String {
        if (size <= 0) return "0 B"
        // Same flow with base 1000; for example, 2500 bytes gives group 1 and "2.5 KB".
        val digitGroups = (log10(size.toDouble()) / log10(1000.0)).toInt()
        if (format == null) format = DecimalFormat("#,##0.#")

        return "${format?.format(size / 1000.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
    }
}
