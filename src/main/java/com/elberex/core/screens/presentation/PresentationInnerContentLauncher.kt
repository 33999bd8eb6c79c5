/*
 * Handles WebView download requests by offering the content to other apps through an ACTION_VIEW
 * chooser. Remote URLs are passed on unchanged. Local ones are decoded, cut to the part that
 * starts at the app's files directory and resolved to a canonical file. Only files inside that
 * directory are shared, through FileProvider from API 24 or as a file URI before that, with a MIME
 * type taken from the extension and read/write grants.
 */
package com.elberex.core.screens.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.elberex.core.R
import com.elberex.core.utils.FileUtils

import java.io.File
import java.net.URLDecoder

class PresentationInnerContentLauncher(val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Percent escapes are decoded for the local path, so "%20" turns into a space, while
            // isLocal still sees the raw URL.
            val source = URLDecoder.decode(url, "UTF-8")
            if (!FileUtils.isLocal(url)) {
                intent.data = Uri.parse(url)
            } else {
                val file = File(source)
                val uri = context.filesDir.toURI()
                val filesPath = uri.path
                val urlEncodedString = Uri.parse(source).toString()
                // Path starting at the app's files directory
                val localPath = urlEncodedString.subSequence(
                        urlEncodedString.indexOf(filesPath), urlEncodedString.length)
                        .toString()
                val fileAbs = File(localPath).canonicalFile
                val filesDir = context.filesDir.canonicalFile
                // Canonical resolution removes ".." segments, so a path that leads out of
                // filesDir, or filesDir itself, fails this check and nothing is launched.
                if (!fileAbs.path.startsWith(filesDir.path + File.separator)) {
                    return
                }
                intent.setDataAndType(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            FileProvider.getUriForFile(context, context.packageName + ".provider", fileAbs)
                        else
                            Uri.fromFile(fileAbs),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension))
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(
                    intent,
                    context.getText(R.string.profile_select_source_hint_text))
            ContextCompat.startActivity(context, chooser, null)
        }
    }
}
