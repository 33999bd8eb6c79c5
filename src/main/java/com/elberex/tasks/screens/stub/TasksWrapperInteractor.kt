/*
 * Answers the wrapper screen's access questions about the current user's personal data and the
 * module's settings. Profile data is read through ProfileDataProvider, keyed by the id in
 * UserStorage, and both dependencies are fetched from the application assembly when the interactor
 * is created.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksModuleSettings

class TasksWrapperInteractor : Interactor() {

    private val profileDataProvider: ProfileDataProvider =
        BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)

    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    fun getPersonalDataStatus(): String {
        // A missing personalData or status yields "", which never matches the "confirm" status
        // that the wrapper checks for.
        getProfileData(userStorage.user.id).personalData?.status?.let { return it }
        return ""
    }

    /**
     * Every caller reads from the provider again; nothing is kept between calls.
     */
    private fun getProfileData(id: Int) = profileDataProvider.getObject(id)

    /** Reads the module's default settings as [TasksModuleSettings]. */
    fun isCheckedPersonalDataAccessOnly(): Boolean {
        val moduleConfiguration = getModuleConfiguration()
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        val defaultSettings = moduleConfiguration.defaultSettings
        // Serializing and parsing again converts the generic defaultSettings into the typed class.
        // If Gson returns null, the result falls back to false.
        val settings = parser.gson.fromJson(parser.gson.toJson(defaultSettings), TasksModuleSettings::class.java)
        return settings?.isCheckedPersonalDataAccessOnly() ?: false
    }

    /**
     * This is true only for the value 1. A null personalData compares null with 1 and gives false.
     */
    fun isAvailablePersonalData() = getProfileData(userStorage.user.id).personalData?.isAvailable == 1

}
