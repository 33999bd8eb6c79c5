/*
 * Supplies the tasks main screen with values taken from the current module: whether the history
 * tab exists, and how many new tasks and new task answers there are. Each property is recomputed
 * on every read, so callers always get current values rather than cached ones.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.moduleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksModuleSettings

class TasksMainInteractor : Interactor() {

    private val isNewCountInteractor =
        BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    /**
     * Returns false when parsing yields null, for example when defaultSettings serializes to JSON
     * null.
     */
    val isHistoryAvailable: Boolean
        get() {
            val configuration = moduleConfiguration
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            // Round-trip the raw settings map through JSON to get typed module settings
            return parser.gson.fromJson(
                parser.gson.toJson(configuration.defaultSettings),
                TasksModuleSettings::class.java
            )
                ?.isHistoryEnabled()
                ?: false
        }

    /**
     * Both counts are looked up by the module's id on each read.
     */
    val tasksCount: Int
        get() = isNewCountInteractor.getTasksIsNewCount(moduleConfiguration.id)

    val taskAnswersCount: Int
        get() = isNewCountInteractor.getTaskAnswersIsNewCount(moduleConfiguration.id)
}
