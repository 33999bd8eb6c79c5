/*
 * Compares font scale and screen density with the values saved at startup and sets a sticky flag
 * once either differs. Callers save the settings first, pass each new configuration to
 * checkNewConfig, then read the flag and reset it.
 */
package com.elberex.core.services

import android.content.Context
import android.content.res.Configuration

/**
 * Notices changes of system display settings the app cannot follow while running (font size and
 * display size), so it can ask the user to restart. The language is watched by LocaleWatcher.
 */
class SettingsWatcher {

    private var fontScale: Float? = null
    private var densityDpi: Int? = null
    private var configChanged = false

    /**
     * Remembers the current settings as the ones the running app was built with.
     */
    fun saveSettings(context: Context) {
        val configuration = context.resources.configuration
        fontScale = configuration.fontScale
        densityDpi = configuration.densityDpi
    }

    /**
     * Marks a change when the new configuration differs from the saved settings; the mark stays
     * until resetConfigChanged.
     */
    fun checkNewConfig(newConfig: Configuration) {
        val savedFontScale = fontScale ?: return
        // Only these two values count. A rotation changes the orientation but not fontScale or
        // densityDpi, so it marks nothing; a font scale saved as 1.0 that arrives as 1.15 marks a
        // change.
        if (newConfig.fontScale != savedFontScale || newConfig.densityDpi != densityDpi) {
            configChanged = true
        }
    }

    fun isConfigChanged(): Boolean = configChanged

    fun resetConfigChanged() {
        configChanged = false
    }
}
