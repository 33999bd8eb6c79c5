/*
 * Opens a URL either inside the app through LauncherActivity or with an external ACTION_VIEW
 * activity. URLs that match the deeplink regex go to the launcher. In a united build they must
 * also start with the configured company id; otherwise a ToAnotherCompany event is fired on the UI
 * thread and no activity is started. Dependencies are taken lazily from the application's assembly
 * on first use.
 */
package com.elberex.core.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationManager

import javax.inject.Singleton

import kotlin.text.Regex

@Singleton
class OpenLinkAction {

    private val webUrlRegexp: Regex by lazy {
        BaseApp.getApplication()
                .assembly
                .getInstance(WebUrlRegExpDeeplinkProvider::class.java)
                .get()
    }
    private val context: Context by lazy {
        BaseApp.getApplication()
                .assembly
                .getInstance(Context::class.java)
    }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication()
                .assembly
                .getInstance(ConfigurationManager::class.java)
    }

    fun open(url: String) {
        val intent = if (webUrlRegexp.matches(url)) {
            val isUnitedBuild: Boolean = BaseApp.getApplication()
                .assembly
                .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
            if(!isUnitedBuild) {
                LauncherIntent(url)
            } else {
                val companyId = configurationManager
                    .getConfiguration()
                    .branding?.companyId

                // The first path segment is read as the company id: with companyId 42, a path
                // starting /42/ opens in the app while /7/ fires the event, and a non-numeric
                // segment makes toInt throw.
                if(companyId == null || Url(url).pathSegments[0].toInt() != companyId){
                    BaseApp.getApplication()
                        .assembly
                        .getInstance(AppEventBus::class.java)
                        .fireEventOnUiThread(CoreEvents.ToAnotherCompany(url, false))
                    return
                }
                LauncherIntent(url)
            }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse((url))).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("Open link", "Activity was not found for intent, $intent")
        }
    }
}
