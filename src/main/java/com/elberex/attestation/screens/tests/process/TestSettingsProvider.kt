/*
 * Builds the test settings used by the test screens. It starts from fixed defaults whose
 * congratulation texts come from string resources. If the configuration manager has default
 * settings for the "evaluations" support module, it converts them to AttestationTestSettings and
 * merges their tests section into the defaults. The result is stored in the mutable settings
 * property once, at construction.
 */
package com.elberex.attestation.screens.tests.process

import android.content.Context

import com.elberex.attestation.R
import com.elberex.attestation.data.dto.AttestationTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class TestSettingsProvider @Inject constructor(manager: ConfigurationManager,
                                               @AppContext private val context: Context) {

    /**
     * The three texts come from string resources keyed to the 100, 70 and below-70 percent cases,
     * so the defaults need a live context.
     */
    private val defaultSettings = TestSettings(
            true,
            context.getString(R.string.tests_congratulations_70_percent),
            context.getString(R.string.tests_congratulations_100_percent),
            context.getString(R.string.tests_congratulations_below_70_percent),
            1,
            true,
            2,
            true,
            true,
            2,
            50,
            true,
            null
    )

    var settings: TestSettings = defaultSettings

    init {
        settings = defaultSettings

        // A missing module or missing defaultSettings both give null here, which skips the merge
        // and leaves the defaults as they are.
        val settingsJSON = manager.getSupportModuleConfiguration("evaluations")?.defaultSettings
        val defaultSettingsDto = if (settingsJSON != null) {
            // Round-trip through Gson to map the raw settings onto the DTO
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(settingsJSON), AttestationTestSettings::class.java)
        } else {
            null
        }
        if (defaultSettingsDto != null) {
            // The tests section of the converted DTO is wrapped in a TestSettings and merged into
            // the current defaults.
            settings = settings.merge(TestSettings(
                    defaultSettingsDto.tests
            ))
        }
    }
}
