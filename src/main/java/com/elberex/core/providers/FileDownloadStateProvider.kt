/*
 * Tells whether a file is stored locally and gives its local path. The ApiFile check also passes
 * the file size to FileUtils. A plain string is treated as a path and only checked for existence,
 * and a null url becomes an empty string.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.FileUtils
import java.io.File

public class FileDownloadStateProvider {

    private val context: Context = BaseApp.getApplication().getAssembly().getInstance(Context::class.java)

    fun isDownloaded(file: ApiFile): Boolean = FileUtils.isFileExistAndFull(context, file.url, file.size)

    fun isDownloaded(file : String): Boolean = File(file).exists()

    fun getLocalFile(file: ApiFile): String = getLocalFile(file.url ?: "")

    fun getLocalFile(file: String): String = FileUtils.getFilePathFromUrl(context, file)
}
