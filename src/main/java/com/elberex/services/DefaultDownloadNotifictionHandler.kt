/*
 * Fills in Android notifications for downloads of one Downloadable class. createNotification sets
 * a branded title, icon, color and empty text. onDownloaded maps the download's type string to an
 * object type and a module alias. It then finds the module configuration by the item's module id,
 * or else by alias, and the matching reminder supplies the title and URL for the notification text
 * and tap PendingIntent. If any lookup in that chain yields null, the builder is left unchanged.
 * onDownloadError shows a toast and sets error text.
 */
package com.elberex.services

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LauncherIntent
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NotificationHandler
import com.elberex.info.data.downloadable.InfoDownloadable

class DefaultDownloadNotifictionHandler(private val context: Context, private val clazz: Class<out Downloadable>) : NotificationHandler {

    /**
     * Resolved from the assembly on first use, which only onDownloaded triggers.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun getDownloadableClass(): Class<out Downloadable> {
        return clazz
    }

    override fun createNotification(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        builder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setContentText("")
    }

    override fun onDownloaded(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        // type stays null for tests and interviews, so those downloads stop at the null check
        // below unless the trainings rule applies.
        var type: String? = null
        var moduleAlias: String? = "infos"
        val id = downloadable.id
        when (downloadable.type) {
            "info" -> {
                // A download typed info that is not an InfoDownloadable makes the safe cast yield
                // null, so it gets new_info.
                type = if ((downloadable as? InfoDownloadable)?.isInteractive == true) {
                    "new_interactive"
                } else {
                    "new_info"
                }
                moduleAlias = "infos"
            }
            "tests" -> {
                moduleAlias = "evaluations"
            }
            "learning_programs" -> {
                type = "program"
                moduleAlias = "learning_programs"
            }
            "info_material" -> {
                type = "new_info_material"
                moduleAlias = "infos"
            }
            "interviews" -> {
                moduleAlias = "evaluations"
            }
            else -> {
                moduleAlias = null
            }
        }
        // Runs after the when so a TrainingDownloadable overrides whatever its type string chose;
        // for example, one typed info ends with new_training and trainings.
        if(downloadable is TrainingDownloadable || downloadable.type == "trainings") {
            type = "new_training"
            moduleAlias = "trainings"
        }
        // A reminder object is looked up only when both values are set; otherwise the builder
        // keeps whatever it already had.
        if (type == null) return
        if (moduleAlias == null) return
        // A QualityDownloadable's own moduleId is tried first; the alias lookup is a fallback when
        // that returns null or the item is not a QualityDownloadable.
        var moduleConfiguration : ConfigurationModule? = (downloadable as? QualityDownloadable)?.let {
            configurationManager.getModuleConfiguration(it.moduleId)
        }
        if(moduleConfiguration == null) moduleConfiguration = configurationManager.getSupportModuleConfiguration(moduleAlias)
        if(moduleConfiguration != null) {
            val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            val reminder = store.getReminder(moduleConfiguration.id)
            reminder?.let {
                it.getObjectForType(type, id)?.let {
                    // The download id is the request code, so each id gets its own PendingIntent
                    // and FLAG_UPDATE_CURRENT refreshes an existing one; FLAG_IMMUTABLE is added
                    // only on API 23 and above.
                    val intent = PendingIntent.getActivity(context, id, LauncherIntent(it.url), PendingIntent.FLAG_UPDATE_CURRENT or
                            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
                    builder.setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.common_material_downloaded_push, it.title))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setColor(ContextCompat.getColor(context, R.color.secondary))
                            .setContentIntent(intent)
                }
            }
        }
    }

    override fun onDownloadError(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        // The error reaches the user twice: as a long toast now and as the text the builder
        // carries.
        Toast.makeText(context, R.string.common_materials_download_error_push, Toast.LENGTH_LONG).show()
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.common_materials_download_error_push))
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setSmallIcon(R.drawable.ic_notification)
    }
}
