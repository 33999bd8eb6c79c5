/*
 * Downloads chat attachments and answers questions about where they are stored locally and whether
 * space is free. loadFile wraps the shared downloader in a Single that yields a path.
 * isFileDownloaded and getFileDownloadedPath build the path from the public Downloads folder, the
 * app label and the last segment of the URL. hasFreeSpace checks free space on the internal data
 * partition, not on the external folder.
 */
package com.elberex.message_chat.service

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.DownloadsDirectoryNamingRule
import com.elberex.downloadable.download.FileDownloader
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesInteractorContextSevice @Inject constructor(context: Context, okHttpClient: OkHttpClient, val provider: NetworkStateProvider) :
    ContextInteractorService(context) {

    /**
     * This rule and the AlwaysActual lifecycle configure how the downloader names and manages
     * files.
     */
    private val downloadsDirectoryNamingRule = DownloadsDirectoryNamingRule(context)

    private val fileDownloader: FileDownloader =
        FileDownloader(okHttpClient, downloadsDirectoryNamingRule, DownloadLifecycleController.AlwaysActual())

    /**
     * Emits the local path once the download completes; a failed download emits its error.
     */
    fun loadFile(file: UploadedFile) = Single.create<String>{emmiter ->
        val path = SimpleUrlDownloadable(file.url)
        // The path is resolved before the download starts, so completion can emit it without
        // another lookup.
        val filePath = fileDownloader.getFilePath(path)
        // Work runs on the IO scheduler. This subscription is not tied to the outer Single, so
        // disposing the Single does not stop it.
        fileDownloader.downloadOne(path)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                { emmiter.tryOnError(it) },
                {
                    // The path is emitted only when the download completes; intermediate emissions
                    // are ignored.
                    emmiter.onSuccess(filePath)
                })
    }

    /**
     * Resolving the path also creates the download folder as a side effect.
     */
    fun isFileDownloaded(file: UploadedFile): Boolean = File(getFileDownloadedPath(file)).exists()


    fun getFileDownloadedPath(file: UploadedFile): String =
        getDownloadedFileDirectory() + getFileNameWithType(file)

    private fun getFileNameWithType(file: UploadedFile): String {
        val url = file.url
        return url.substring(url.lastIndexOf(File.separatorChar) + 1, url.length)
    }

    private fun getDownloadedFileDirectory(): String {
        // The app's label becomes the subfolder name under the public Downloads directory.
        val label = context.getString(context.applicationInfo.labelRes)
        val dirs: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + File.separator +
                    label + File.separator
        val folder = File(dirs)
        // Called on every lookup; any failure is ignored, and the path is still returned.
        folder.mkdirs()
        return dirs
    }

    fun hasFreeSpace(size: Long): Boolean {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        // The check is strict: 1000 available blocks of 4096 bytes give 4,096,000 bytes, which
        // passes for any size below that.
        return availableBlocks * blockSize > size
    }

}
