/*
 * Builds a user-agent from the OS release, device maker and model, and the app version registered
 * under AppVersion in the application assembly.
 */
package com.elberex.core.utils

import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import javax.inject.Singleton

@Singleton
class UserAgentProvider {
    
    private val version: String = BaseApp.getApplication().assembly
            .getNamedInstance(String::class.java, AppVersion::class.java)
    
    val userAgent get() =
        "android ${Build.VERSION.RELEASE};${Build.MANUFACTURER} ${Build.MODEL};application $version"
}
