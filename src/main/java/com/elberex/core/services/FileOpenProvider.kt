/*
 * Opens a local file in another app through a content URI, and yields a cached copy of an ApiFile,
 * downloading it when no local copy exists. Both collaborators come from the application assembly
 * at construction, so the app must be set up first.
 */
package com.elberex.core.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.string
import java.io.File

class FileOpenProvider {
    private val fileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val fileContextInteractor =
        BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)

    fun openFile(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared as packageName + ".provider" covering
        // this file, or the call throws.
        val fileUri: Uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
        val fileExtension = file.extension

        // Null for unknown extensions, leaving the intent untyped.
        val fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(fileUri, fileType)

        val ai = context.packageManager.resolveActivity(intent, 0)

        val allowed = ai != null
        val intentPdf = if (allowed) {
            Intent.createChooser(
                intent,
                context.string(R.string.profile_select_source_hint_text)
            )
        } else {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://search?q=$fileType&c=apps")
            )
        }

        // Start failures, such as no store app, are only logged.
        try {
            intentPdf.let { ContextCompat.startActivity(context, it, null) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getFileForExternalApp(apiFile: ApiFile): File {
        var file = File(fileDownloadStateProvider.getLocalFile(apiFile))

        if (!file.exists()) {
            // Blocks the calling thread until the file is available.
            file = fileContextInteractor.getFileFromStorageOrDownload(apiFile).blockingGet()
        }

        return fileContextInteractor.copyFileToCache(file, apiFile.name)
    }
}
