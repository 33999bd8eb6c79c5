/*
 * Builds the competencies test settings once, at construction. It starts from fixed defaults and,
 * when the configuration manager returns a competencies support module, merges that module's test
 * settings into them via CompetenciesTestSettings.merge. The module's defaultSettings are written
 * to JSON and read back as CompetenciesModuleTestSettingsDto with the shared parser's Gson,
 * turning a generic structure into the typed one.
 */
package com.elberex.attestation.data.providers.competencies

import android.content.Context
import com.elberex.attestation.R
import com.elberex.attestation.data.db.competencies.CompetenciesModuleTestSettingsDto
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * The class that provides competencies test settings: the defaults merged with
 * the settings of the competencies module configuration, if there is one
 */
open class CompetenciesSettingsProvider @Inject constructor(manager: ConfigurationManager, @AppContext val context: Context) {

    /**
     * Current version of competencies settings
     */
    var settings: CompetenciesTestSettings = getDefault()
        private set


    /**
     * Runs after settings holds its default, as Kotlin runs initializers in declaration order;
     * context, a constructor property, is already set for getDefault.
     */
    init {
        val configuration = manager.getSupportModuleConfiguration("competencies")
        var competenciesModuleSettings: CompetenciesModuleTestSettingsDto? = null
        if (configuration != null) {
            val assembly = BaseApp.getApplication().assembly
            val settingsParser = assembly.getInstance(ModuleSettingsParser::class.java)
            val defaultSettingsDto = configuration.defaultSettings
            val dtoString = settingsParser.gson.toJson(defaultSettingsDto)
            competenciesModuleSettings = settingsParser.gson.fromJson(dtoString, CompetenciesModuleTestSettingsDto::class.java)
        }
        // Gson reads a JSON null back as null, so missing module defaults keep the plain defaults.
        if (competenciesModuleSettings != null) {
            this.settings = this.settings.merge(CompetenciesTestSettings(competenciesModuleSettings.tests))
        }
    }

    /**
     * Returns default setting for competencies test
     */
    protected fun getDefault(): CompetenciesTestSettings {
        return CompetenciesTestSettings(true,
                context.getString(R.string.tests_congratulations_70_percent),
                1,
                true,
                2,
                true)
    }
}
