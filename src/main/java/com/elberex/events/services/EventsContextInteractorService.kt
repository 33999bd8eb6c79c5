/*
 * Gives the events interactor Android-backed helpers. It downloads an API file and yields its
 * local path, deletes a stored file from app-private storage, and reports connectivity. Every
 * download goes through one FileDownloader built from the supplied OkHttp client and the files-dir
 * naming rule.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.NetworkStateManager
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.Progress
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

class EventsContextInteractorService @Inject constructor(
    context: Context,
    okHttpClient: OkHttpClient
) : ContextInteractorService(context), EventsContextInteractorServiceInterface {

    private val fileDownloader: FileDownloader =
        FileDownloader(
            okHttpClient,
            AndroidSimpleFilesDirNamingRule(context),
            DownloadLifecycleController.AlwaysActual()
        )
    private val networkStateManager: NetworkStateManager = NetworkStateManager(context)

    override fun loadFile(apiFile: ApiFile): Single<String> {
        val downloadable = SimpleUrlDownloadable(apiFile.url, apiFile.size)
        // collect folds the download stream into one value. The supplier gives the target path,
        // and the collector ignores each progress update. The resulting Single emits that path
        // when the download completes, or errors if it fails. subscribeOn moves the work to the IO
        // scheduler.
        return fileDownloader.downloadOne(downloadable)
            .collect(
                { fileDownloader.getFilePath(downloadable) },
                { _: String?, _: Progress? -> }
            )
            .subscribeOn(Schedulers.io())
    }

    override fun removeFile(path: String) {
        // Context.deleteFile takes a bare file name, so only the part after the last separator is
        // kept: "dir/sub/a.pdf" gives "a.pdf". With no separator, lastIndexOf is -1 and +1 gives
        // 0, so the whole string is used. The boolean result is ignored.
        val name = path.substring(path.lastIndexOf(File.separator) + 1)
        context.deleteFile(name)
    }

    override fun isOnline(): Boolean {
        return networkStateManager.isConnected
    }

}
