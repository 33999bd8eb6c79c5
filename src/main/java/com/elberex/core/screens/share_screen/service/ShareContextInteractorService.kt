/*
 * Carries out the share screen's actions on a downloaded document: saving a copy to the public
 * Downloads folder, printing it, and handing a copy to an email app. Each action starts from a
 * remote URL and reads the local copy through the file download state provider, so the download
 * must already be finished when these are called. Saving first checks or asks for external storage
 * write permission, then copies and media-scans the file and reports the result through a
 * callback. Emailing copies the file into a cache-named file that is exposed through a
 * FileProvider.
 */
package com.elberex.core.screens.share_screen.service

import android.Manifest
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.core.screens.share_screen.utils.pdf.PdfAdapter
import com.elberex.core.string
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.module.interactor.ContextInteractorService
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import javax.inject.Inject

class ShareContextInteractorService
@Inject
constructor(
    context: Context,
    private val shareHelper: ShareHelperProvider
) : ContextInteractorService(context), ShareContextInteractorServiceInterface {

    // Taken from the application's object assembly when the service is built, not injected; it
    // maps a URL to the path of its downloaded file.
    private val fileStateProvider: FileDownloadStateProvider = BaseApp.getApplication()
        .assembly.getInstance(FileDownloadStateProvider::class.java)

    // Saves at once when write permission is already held; otherwise it asks for permission and
    // saves only if the user grants it.
    override fun saveToDirectory(pdf: String, title: String?, callback: ((Boolean) -> Unit)) {
        val rxPermissions = RxPermissions(shareHelper.activity)
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveFile(pdf, title, callback)
        } else {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        saveFile(pdf, title, callback)
                    }
                }
        }
    }

    // The title, or the URL when the title is null, names the print job; PdfAdapter renders the
    // local file for the print manager.
    override fun printPdf(url: String, title: String?) {
        val name = title ?: url
        val file = fileStateProvider.getLocalFile(url)
        shareHelper.printManager.print(name, PdfAdapter(file, title), null)
    }

    override fun sendEmail(url: String, title: String?) {
        val downloadable = SimpleUrlDownloadable(url)
        val file = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
        val transliterateTitle = Transliterate.transliterate(title)
        // The cache file name comes from the naming rule for this URL with the transliterated
        // title, plus the local file's extension, so the attachment carries a readable name.
        val newPath = AndroidCacheFilesDirNamingRule(context, transliterateTitle)
            .getFilenameFromDownloadable(downloadable) + "." + file.extension
        val from = file.path
        copy(from, newPath)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(newPath))
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // The chooser passes the read grant on only for ClipData URIs, not for extras.
        intent.clipData = ClipData.newRawUri("", uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareHelper.activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun saveFile(url: String, name: String?, callback: ((Boolean) -> Unit)) {
        val file = File(fileStateProvider.getLocalFile(url))
        if (file.exists()) {
            try {
                val directoryName = context.string(R.string.app_name)
                val fileName = if (name.isNullOrEmpty()) ApiFile(url, 0L).getFileName() else name
                val transliterateTitle = Transliterate.transliterate(fileName)
                // With directory name A, transliterated title T and a local file ending in pdf,
                // the target is the Downloads folder followed by A/T.pdf.
                val pdfTitle =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + File.separator + directoryName + File.separator +
                        transliterateTitle + "." + file.extension
                File(pdfTitle).mkdirs()
                val from = file.path
                copy(from, pdfTitle)
                // True is reported only once the media scanner finishes with the new file, so the
                // callback arrives later, not during this call.
                MediaScannerConnection.scanFile(
                    context, arrayOf(pdfTitle), null
                ) { _, _ -> callback.invoke(true) }
            }
            catch (ex: Exception) {
                callback.invoke(false)
                ex.printStackTrace()
            }
        }
        else {
            callback.invoke(false)
        }
    }
}
