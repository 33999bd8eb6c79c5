/*
 * Opens the user's email app with a support address, a subject and, optionally, a body of system
 * info built from the app version, the Android release and the device name.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class EmailAppLauncher @Inject constructor() : ExternalAppLauncher {

    private val manager: ConfigurationManager = BaseApp.getApplication()
        .assembly.getInstance(ConfigurationManager::class.java)
    private val appVersion: String = BaseApp.getApplication()
        .assembly.getNamedInstance(String::class.java, AppVersion::class.java)
    /**
     * Starts as the configured support address; a non-null email passed to start, or a call to
     * mailTo, replaces it for every later start too.
     */
    private var mailTo: String? = manager.configuration.support?.mail

    /**
     * If the model already begins with the manufacturer, only the model is used: manufacturer
     * "acme" with model "acme X1" gives "Acme X1", and with model "Z9" gives "Acme Z9".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return when {
            model.startsWith(manufacturer) -> capitalize(model)
            else -> "${capitalize(manufacturer)} $model"
        }
    }

    override fun start(subject: String?, additionalInfo: Boolean, email: String?) {
        BaseApp.getApplication()?.apply application@{
            if (email != null) {
                mailTo = email
            }

            try {
                Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:$mailTo")
                    // A new task is needed because the activity starts from the application
                    // context, not from an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    if (additionalInfo) {
                        putExtra(Intent.EXTRA_TEXT, userAdditionalInfo(this@application, appVersion))
                    }
                }.let { startActivity(it) }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Starting fails when no app handles the mailto intent, so the user is told that
                // no email app is installed.
                Toast.makeText(this, R.string.common_not_installed_email_app, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun mailTo(mailTo: String?): EmailAppLauncher = this.apply {
        this.mailTo = mailTo
    }

    /**
     * Only the first character changes; null or empty input gives an empty string.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            "${Character.toUpperCase(first)}${s.substring(1)}"
        }
    }

    private fun userAdditionalInfo(context: BaseApp, version: String): String {
        return context.resources.getString(
            R.string.common_system_info_email,
            version,
            "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            getDeviceName()
        )
    }
}
