/*
 * Wraps a string-keyed map of test settings whose values may arrive as Int, Double, String or
 * Boolean, and reads them back as typed values. A missing key gives a default rather than null.
 * merge builds a new object instead of changing this one.
 */
package com.elberex.core.data.common

import com.elberex.core.toBoolean
import java.io.Serializable

class CustomTestSettings : HashMap<String, Any?>, Serializable {

    companion object {
        const val SETTING_SHOW_ANSWERS_NONE = 1
        const val SETTING_SHOW_ANSWERS_ALL = 2
        const val SETTING_SHOW_ANSWERS_ONLY_FAILS = 3
        const val ALLOW_PDF_SHARING = "allow_pdf_sharing"
    }

    constructor() : super()

    constructor(settings: Map<String, Any?>?) : this() {
        settings?.let { putAll(it) }
    }

    /**
     * On duplicate keys the argument's value wins, because Kotlin's map plus keeps the right-hand
     * entry. A null or empty argument returns this same instance, not a copy.
     */
    fun merge(settings: HashMap<String, Any?>?): CustomTestSettings {
        if (!settings.isNullOrEmpty())
        return CustomTestSettings(this + settings)
        return this
    }

    /**
     * Int and Double values go through the project's toBoolean extension. Strings count as true
     * only for "true", in any case. Any other type or a missing key gives false.
     */
    fun getBoolean(key: String): Boolean {
        return when (val raw = get(key)) {
            is Int -> raw.toBoolean()
            is Double -> raw.toBoolean()
            is String -> java.lang.Boolean.parseBoolean(raw)
            is Boolean -> raw
            else -> false
        }
    }

    fun getString(key: String): String {
        return (get(key))?.toString() ?: ""
    }

    /**
     * Doubles are truncated toward zero, so 2.9 gives 2. A non-numeric String makes toInt throw
     * NumberFormatException. A missing key gives 0.
     */
    fun getInt(key: String): Int {
        return when (val raw = get(key)) {
            is Int -> raw
            is Double -> raw.toInt()
            is String -> raw.toInt()
            else -> 0
        }
    }

    constructor(settings: CustomTestSettings) : this() {
        putAll(settings)
    }
}
