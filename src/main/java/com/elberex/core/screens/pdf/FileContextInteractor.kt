/*
 * Fetches API files through a FileDownloader that stores them with the app's files-directory
 * naming rule, and manages local copies. It can delete a stored file by name and copy a file into
 * a cache directory under a transliterated name. getFileFromStorageOrDownload turns the download's
 * progress stream into a single File result and runs on the io scheduler.
 */
package com.elberex.core.screens.pdf

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.takeNotEmpty
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Progress
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.Callable

import javax.inject.Inject

import okhttp3.OkHttpClient

class FileContextInteractor @Inject constructor(@AppContext context: Context, okHttpClient: OkHttpClient) :
    ContextInteractorService(context) {

    private val fileDownloader = FileDownloader(
        okHttpClient,
        AndroidSimpleFilesDirNamingRule(context),
        DownloadLifecycleController.AlwaysActual()
    )

    fun getFileFromStorageOrDownload(file: ApiFile): Single<File> {
        val pdf = ApiFileDownloadable(file)

        // collect ignores every Progress event and emits the File built from the downloader's path
        // for this downloadable only once the stream completes; a download error fails the Single
        // instead.
        return fileDownloader.downloadOne(pdf)
            .collect(Callable { File(fileDownloader.getFilePath(pdf)) }, BiConsumer<File, Progress> { _, _ -> })
            .subscribeOn(Schedulers.io())
    }


    fun deleteFile(file: String) {
        // Only the part after the last slash is used, since Context.deleteFile takes a bare name:
        // "a/b/doc.pdf" deletes "doc.pdf", and a string without a slash is used whole because
        // lastIndexOf returns -1.
        context.deleteFile(file.substring(file.lastIndexOf("/") + 1))
    }

    fun copyFileToCache(file: File, name: String?): File {
        val cacheDirNamingRule = AndroidCacheFilesDirNamingRule(context)
        // The target directory comes from the cache naming rule applied to a downloadable built
        // from the source file's parent path.
        val directory = cacheDirNamingRule.getFilenameFromDownloadable(
            ApiFileDownloadable(
                ApiFile(
                    file.parent,
                    -1
                )
            )
        )
        val oldName = name.takeNotEmpty() ?: file.nameWithoutExtension
        // For example, "Report v1.2, final" loses '.' and ',' and becomes "Report v12 final", and
        // the source file's extension is appended.
        val newName = Transliterate.transliterate(oldName).replace(Regex("[-+.^:,]"), "").trim()
        val newFile = File(directory, "$newName.${file.extension}")

        // Passing true overwrites an existing file of the same name.
        file.copyTo(newFile, true)

        return newFile
    }
}
