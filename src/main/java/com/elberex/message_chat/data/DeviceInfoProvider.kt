/*
 * Builds a system-info text for contact-us messages. It formats the app version, company id, OS
 * release with SDK level, device name and user login into one string resource.
 */
package com.elberex.message_chat.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.message_chat.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class DeviceInfoProvider @Inject constructor(
    @AppContext private val context: Context,
    private val userStorage: UserStorage
) {

    /**
     * The company id and app version are fetched from the application assembly once, when the
     * provider is constructed.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(
        CompanyIdProvider::class.java
    ).get()
    private val appVersion = BaseApp.getApplication().assembly.getNamedInstance(
        String::class.java, AppVersion::class.java
    )

    /**
     * Avoids repeating the manufacturer when the model already starts with it. For example,
     * manufacturer "acme" with model "X1" gives "Acme X1", while model "acmeX1" gives "AcmeX1".
     */
    private fun getDeviceName(): String {
        val mf = Build.MANUFACTURER
        val md = Build.MODEL
        return if (md.startsWith(mf)) {
            md.capitalize()
        } else {
            mf.capitalize() + " " + md
        }
    }

    fun get(): String {
        var res = ""
        try {
            // The package info result is discarded; the call can only throw NameNotFoundException.
            // In that case the string is never formatted.
            context.packageManager.getPackageInfo(context.packageName, 0)
            res = context.resources.getString(
                R.string.messages_system_info_contact_us,
                appVersion,
                companyId.toString(),
                "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
                getDeviceName(),
                userStorage.user.login
            )


        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Returns an empty string if the lookup above threw.
        return res
    }
}
