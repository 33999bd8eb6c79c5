/*
 * Opens the support Telegram contact from configuration through a tg resolve link, or shows a
 * toast when no app can open it.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class TelegramAppLauncher @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ExternalAppLauncher {

    companion object {

        private const val TELEGRAM_URL = "tg://resolve?domain="
    }

    override fun start(subject: String?, additionalInfo: Boolean, email: String?) {
        BaseApp.getApplication()?.apply {

            // Read from configuration on each start, so a changed support handle applies without
            // rebuilding the launcher; subject, additionalInfo and email are not used.
            val telegram = configurationManager.getConfiguration().support?.telegram
            try {
                Intent(Intent.ACTION_VIEW).apply {
                    // Needed because startActivity runs on the application context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = Uri.parse("$TELEGRAM_URL$telegram")
                    startActivity(this)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Toast.makeText(
                    this,
                    R.string.common_mes_app_not_install_hint_text,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
