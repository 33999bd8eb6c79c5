/*
 * Keeps the current test-result settings for the "materials" module, built from the app
 * configuration. On construction it registers with the configuration manager and applies the
 * current configuration at once, and later changes arrive through the same callback. Each update
 * converts the module's defaultSettings through Gson into a DTO and merges its tests block onto a
 * fresh default set. If the module or its settings are missing, the previous settings stay.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.learning_programs.R
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSettingsProvider
    : ConfigurationChangeListener {

    // Resolved eagerly because the default getter reads it while the settings property is first
    // initialized, and that happens before init runs.
    private val context: Context =
            BaseApp.getApplication()
                    .assembly
                    .getInstance(Context::class.java)

    private val manager by lazy {
        BaseApp.getApplication()
                .assembly
                .getInstance(ConfigurationManager::class.java)
    }

    private val settingsParser by lazy {
        BaseApp.getApplication()
                .assembly.getInstance(ModuleSettingsParser::class.java)
    }

    // Starts from the defaults so reads are valid even if the configuration holds no materials
    // module.
    var settings: CustomTestSettings = default
        private set

    init {
        manager.addOnConfigurationChangeListener(this)
        // Applies the configuration that already exists, since the listener only fires on later
        // changes.
        onConfigurationChange(manager.configuration)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        val found = item.modules.find { it.type == "materials" }

        // The JSON round trip turns the loosely typed defaultSettings into the DTO shape; a null
        // module or null settings gives null here.
        val testSettings = found?.defaultSettings?.let {
            val json = settingsParser.gson.toJson(it)
            settingsParser.gson.fromJson(json, ProgramModuleTestSettingsDto::class.java)
        }

        // Settings are replaced only when parsing produced a result.
        testSettings?.run { settings = default.merge(CustomTestSettings(tests)) }
    }

    // A getter, so each read builds a new object and merge never changes a shared default.
    private val default: CustomTestSettings
        get() = CustomTestSettings().apply {
                put("show_result_text", true)
                put("test_passed", context.getString(R.string.tests_congratulations_70_percent))
                put("test_perfect", context.getString(R.string.tests_congratulations_100_percent))
                put("test_failed", context.getString(R.string.tests_congratulations_below_70_percent))
                put("result_value", 1)
                put("show_answers", 2)
                put("allow_see_details", true)
            }
}
