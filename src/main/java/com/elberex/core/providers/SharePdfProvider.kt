/*
 * Shares an already downloaded file through the system share sheet, labelled as a PDF. The URL is
 * used to find the locally stored copy through FileDownloadStateProvider. That file is copied
 * under a name built from the transliterated title, and the copy is exposed through a FileProvider
 * URI. A chooser is then launched from the application context.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject

class SharePdfProvider @Inject constructor(
    @AppContext private val context: Context,
) {

    private val fileStateProvider: FileDownloadStateProvider = BaseApp.getApplication()
        .assembly
        .getInstance(FileDownloadStateProvider::class.java)

    fun sharePdf(title: String?, url: String?) {
        val intent = Intent()

        val downloadable = SimpleUrlDownloadable(url)

        // Resolves the path where the file for this URL was saved locally; copyTo below throws if
        // nothing exists there.
        val localFileFromDownloadable = File(fileStateProvider.getLocalFile(ApiFile(url, 0)))

        val transliterate = Transliterate.transliterate(title)
        val naming = AndroidCacheFilesDirNamingRule(context, transliterate)

        // The target name comes from the naming rule applied to the transliterated title, with the
        // cached file's extension appended.
        val filename =
            naming.getFilenameFromDownloadable(downloadable) + "." + localFileFromDownloadable.extension
        val absolutePath = localFileFromDownloadable.path
        // Overwrite lets sharing the same title again replace the earlier copy instead of failing
        // because the target exists.
        File(absolutePath).copyTo(File(filename), overwrite = true)
        // The authority must match a provider declared as the package name plus .provider whose
        // paths cover the copy, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".provider",
            File(filename)
        )

        intent.action = Intent.ACTION_SEND
        intent.type = "application/pdf"
        // Lets the receiving app read the content URI without holding file permissions of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        val chooser = Intent.createChooser(intent, null)
        // Needed because the chooser is started from an application context rather than an
        // activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Launch failures are only logged, so the caller gets no signal that sharing did not
        // start.
        try {
            context.startActivity(chooser)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
