/*
 * Registers one extra app-event listener with two jobs. On logout it overwrites the stored access
 * and refresh tokens, records the current company id as the old one, logs out of Intercom and
 * stops video conferencing. On a data drop it asks each local data provider to drop its data and
 * deletes license, configuration and user settings. Every dependency is looked up from the
 * application's assembly when the event arrives, not held in fields.
 */
package com.elberex.authorization.support_services

import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.auth.UserSettingsStorage
import com.elberex.core.services.configuration.ConfigurationManager

class AuthEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    /**
     * Keeps whatever listeners the base manager supplies and appends the logout listener, so the
     * result is the parent's list plus one entry.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        val events = super.getModuleEventListener()
        events.add(LogoutListener())
        return events
    }

    private inner class LogoutListener : AppEventListener {
        override fun onEvent(event: AppEvent) {
            if (event is CoreEvents.Logout) {
                val authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
                authStorage.setAccessToken("")
                authStorage.setRefreshToken("")
                // The current company id is read after the tokens are overwritten and is stored as
                // the old company id.
                authStorage.setOldCompanyId(authStorage.getCurrentCompanyId())
                BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java).logOut()
                BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference.stopWork()
            }
            if (event is CoreEvents.DataDrop) {
                BaseApp.getApplication().assembly.getInstance(
                        ProfileDataProvider::class.java
                ).dropData()
                BaseApp.getApplication().assembly.getInstance(
                        DownloadsProvider::class.java
                ).dropData()
                BaseApp.getApplication().assembly.getInstance(
                        DeleteMaterialProvider::class.java
                ).dropData()
                BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java).deleteConfig()
                // Configuration is deleted only when the named Boolean bound under IsUnitedBuild
                // is true; otherwise it survives a data drop.
                if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
                    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).deleteConfiguration()
                }
                BaseApp.getApplication().assembly.getInstance(UserSettingsStorage::class.java).deleteSettings()
            }
        }
    }
}
