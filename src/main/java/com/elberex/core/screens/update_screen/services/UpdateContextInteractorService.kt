/*
 * update puts an apk url into downloadingUrls and hands it to the download service. Registered
 * listeners are wrapped in UpdateProgressListener, which forwards only events whose url is in that
 * set and drops the url on stop, complete, remove or error. getUpdateFileState reads the same set
 * and the file the naming rule derives from the url, so a file counts as downloaded only once its
 * url has left the set. A caller registers before calling update to hear the download's events.
 * The binder is looked up on each call; without it, update and registration reach no service.
 */
package com.elberex.core.screens.update_screen.services

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.update_screen.UpdateFileState
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.SimpleUrlDownloadable
import java.io.File

/**
 * Android side of the update screen: network state, the install permission and the download of
 * the new apk through the download service, into the app's files directory.
 */
class UpdateContextInteractorService(private val networkStateProvider: NetworkStateProvider) {

    /**
     * Read from the application on each access, so no Context is held by this object.
     */
    private val context: Context
        get() = BaseApp.getApplication()

    /**
     * The app's bound download service, as the assembly provides it.
     */
    private val binder: DownloadServiceBinder?
        get() = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)

    /**
     * Urls of apks whose download is queued or running.
     */
    private val downloadingUrls = mutableSetOf<String>()
    /**
     * Maps each caller's listener to its wrapper, so unregister removes from the service the same
     * wrapper object that register added; registering one listener twice reuses its wrapper.
     */
    private val listeners = mutableMapOf<DownloadProgressListener, UpdateProgressListener>()

    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    fun isConnectedWifi(): Boolean = networkStateProvider.isConnectedWifi()

    /**
     * From Android 8 the user allows installs per app; before that one system setting covers all
     * sources outside the store.
     */
    fun canInstallApp(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            @Suppress("DEPRECATION")
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
        }

    fun update(url: String, fileSize: Long) {
        // Without a bound service the url is not added to downloadingUrls, so the file state never
        // shows it as downloading.
        val service = binder ?: return
        downloadingUrls.add(url)
        // The apk is the whole download: its size counts, so the service reports it complete.
        service.downloadImmediately(object : SimpleUrlDownloadable(url, fileSize) {
            override fun neededForSizeCalculation(): Boolean = true
        })
    }

    /**
     * The listener hears only the events of apk downloads started here.
     */
    fun registerDownloadProgressListener(progressListener: DownloadProgressListener) {
        val listener = listeners.getOrPut(progressListener) { UpdateProgressListener(progressListener) }
        binder?.addProgressListener(listener)
    }

    fun unregisterDownloadProgressListener(progressListener: DownloadProgressListener) {
        // A listener never registered here is ignored.
        val listener = listeners.remove(progressListener) ?: return
        binder?.removeProgressListener(listener)
    }

    /**
     * Downloaded means the file is there and, when the size is known, has all its bytes; without a
     * url nothing is downloaded.
     */
    fun getUpdateFileState(url: String?, size: Long): UpdateFileState {
        // Empty filename; both flags false.
        if (url.isNullOrEmpty()) {
            return UpdateFileState(false, false, "")
        }
        val filename = getFilename(url)
        val file = File(filename)
        val isDownloading = downloadingUrls.contains(url)
        // A size of 0 or below skips the length check; with size 1000, a 600-byte file left by a
        // stopped download is not downloaded, and while the url is in downloadingUrls the file is
        // never downloaded whatever its length.
        val isDownloaded = !isDownloading && file.exists() && (size <= 0L || file.length() == size)
        return UpdateFileState(isDownloaded, isDownloading, filename)
    }

    /**
     * The path comes from a downloadable built from the url alone.
     */
    private fun getFilename(url: String): String =
        AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(SimpleUrlDownloadable(url))

    private inner class UpdateProgressListener(private val listener: DownloadProgressListener) : DownloadProgressListener {

        // Events for other downloads of the shared service are dropped here.
        private fun isUpdate(downloadable: Downloadable): Boolean = downloadingUrls.contains(downloadable.url)

        override fun onQueued(downloadable: Downloadable) {
            if (isUpdate(downloadable)) listener.onQueued(downloadable)
        }

        override fun onStart(downloadable: Downloadable) {
            if (isUpdate(downloadable)) listener.onStart(downloadable)
        }

        /** The update screen counts the apk's bytes against its size, the service counts percent. */
        override fun onProgress(downloadable: Downloadable, percent: Int) {
            // Size times percent is computed before dividing, so 40 percent of 50,000,000 gives
            // 20,000,000 bytes, passed on as an Int.
            if (isUpdate(downloadable)) listener.onProgress(downloadable, (downloadable.size * percent / 100).toInt())
        }

        override fun onStop(downloadable: Downloadable) {
            if (isUpdate(downloadable)) {
                // Removing the url lets getUpdateFileState stop reporting the file as downloading.
                downloadingUrls.remove(downloadable.url)
                listener.onStop(downloadable)
            }
        }

        override fun onComplete(downloadable: Downloadable) {
            if (isUpdate(downloadable)) {
                // The service samples its progress every half second and drops the last count.
                onProgress(downloadable, 100)
                // Removed only after the final progress call, because onProgress forwards events
                // only while the url is still in the set.
                downloadingUrls.remove(downloadable.url)
                listener.onComplete(downloadable)
            }
        }

        override fun onRemove(downloadable: Downloadable) {
            if (isUpdate(downloadable)) {
                downloadingUrls.remove(downloadable.url)
                listener.onRemove(downloadable)
            }
        }

        override fun onError(downloadable: Downloadable, e: Throwable) {
            if (isUpdate(downloadable)) {
                downloadingUrls.remove(downloadable.url)
                listener.onError(downloadable, e)
            }
        }
    }
}
