/*
 * Holds the exit entry's icon resource and a version label combining a localized hint, the
 * AppVersion-named string from the assembly and the package version code.
 */
package com.elberex.modules

import android.content.Context
import android.content.pm.PackageManager
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import java.util.Locale

class ExitModuleDescription(
    context: Context
) {

    val drawable = R.drawable.ic_drawer_exit
    val version: String?

    init {
        var versionText: String? = null
        try {
            val pInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            // Produces the hint, a colon, the version name, then the version code in parentheses
            // on a new line.
            versionText = String.format(
                Locale.getDefault(),
                "%1\$s: %2\$s\n(%3\$d)",
                context.getString(R.string.common_version_hint_text),
                BaseApp.getApplication().assembly.getNamedInstance(
                    String::class.java,
                    AppVersion::class.java
                ),
                pInfo.versionCode
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // On this failure version stays null, so readers of it must handle null.
            e.printStackTrace()
        }
        version = versionText
    }
}
