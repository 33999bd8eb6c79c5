/*
 * Answers the authorization flow's questions about device and app state by delegating to other
 * objects. Connectivity comes from the network state provider and the restart need from the
 * application object. The download is handed to the update screen's service, which is looked up
 * when update is called. Root detection alone is computed here, from build tags and file checks.
 */
package com.elberex.authorization.services

import android.content.Context
import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.update_screen.services.UpdateContextInteractorService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import javax.inject.Inject

/**
 * Android side of the authorization flow: connection, rooted device, app update and restart
 * checks.
 */
class AuthAndroidContextInteractorService @Inject constructor(
    @AppContext context: Context?,
    private val networkStateProvider: NetworkStateProvider
) : ContextInteractorService(context), AuthContextInteractorService {

    override fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * A device counts as rooted when its build is signed with test keys or an su binary is in one
     * of the usual places.
     */
    override fun isRootEnabled(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

    /**
     * Downloads and installs the new build through the update screen's service.
     */
    override fun update(url: String, fileSize: Long) {
        // Looked up from the assembly on each call, not injected through the constructor.
        BaseApp.getApplication().assembly.getInstance(UpdateContextInteractorService::class.java)
            .update(url, fileSize)
    }

    override fun isApplicationRestartNeeded(): Boolean =
        BaseApp.getApplication().isApplicationRestartNeeded

    companion object {
        /**
         * Build.TAGS may be null, and then only these paths decide. any stops at the first
         * existing path, and one present file is enough whatever its permissions. The list also
         * names a superuser app package besides the su binaries.
         */
        private val SU_PATHS = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk"
        )
    }
}
