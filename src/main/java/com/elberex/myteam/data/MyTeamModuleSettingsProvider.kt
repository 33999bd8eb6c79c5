/*
 * Builds the team module settings once, at construction, from the configuration manager's "team"
 * module entry. Its default settings map is written to JSON with the module settings parser's Gson
 * and read back as MyTeamModuleSettingsDto, then turned into MyTeamModuleSettings.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager

class MyTeamModuleSettingsProvider {

    /**
     * Stays null when no "team" configuration exists, so callers must handle that case.
     */
    var settings: MyTeamModuleSettings?
    private val configurationManager: ConfigurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    init {
        val configuration = configurationManager.getSupportModuleConfiguration("team")
        val dto: MyTeamModuleSettingsDto? = if(configuration != null)  {
            BaseApp.getApplication().let {
                val parser = it.assembly.getInstance(ModuleSettingsParser::class.java)
                val defaultSettings = configuration.defaultSettings as Map<String, Any>
                val dataJson = parser.gson.toJson(defaultSettings)
                parser.gson.fromJson(dataJson, MyTeamModuleSettingsDto::class.java)
            }
        } else null
        if (dto != null) {
            // Only exactly 1 maps to true; 0, 2 or any other value gives false.
            settings = MyTeamModuleSettings(dto.reportsAvailable == 1)
        } else {
            settings = null
        }
    }

    private fun getDefault():MyTeamModuleSettings {
        return  MyTeamModuleSettings(isReportsAvailable = false)
    }
}
