/*
 * Wraps a shared download service binder for the learning-programs screens. Downloads are queued,
 * started, paused, deleted and queried for status, progress and stored quality through one binder
 * that is obtained lazily. On first use the binder comes from the application assembly, and a
 * single internal listener is attached to it. That listener relays callbacks to whichever screen
 * listener is currently set. Free-space and connectivity checks sit alongside, so callers can test
 * both before starting a download.
 */
package com.elberex.learningprograms

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.app.BaseApp
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.android.module.interactor.ContextInteractorService
import javax.inject.Inject

class LearnProgramContextInteractorService @Inject constructor(
  context: Context
) : ContextInteractorService(context) {

  private var internalBinder: DownloadServiceBinder? = null

  private val networkStateProvider =
    BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

  var progressListener: ProgressListener? = null

  /**
   * Stays registered with the binder for the lifetime of this object, so screens only change
   * progressListener instead of adding and removing listeners on the shared binder.
   */
  private val listener: ProgressListener = object : ProgressListener {

    override fun onStart(downloadable: Downloadable?) {
      progressListener?.onStart(downloadable)
    }

    override fun onComplete(downloadable: Downloadable?) {
      progressListener?.onComplete(downloadable)
    }

    override fun onStop(downloadable: Downloadable?) {
      progressListener?.onStop(downloadable)
    }

    override fun onProgress(downloadable: Downloadable?, progress: Int) {
      progressListener?.onProgress(downloadable, progress)
    }

    override fun onRemove(downloadable: Downloadable?) {
      progressListener?.onRemove(downloadable)
    }

    override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
      // The stack trace is printed before forwarding, so the error reaches the log even when no
      // screen listener is set.
      throwable?.printStackTrace()
      progressListener?.onError(downloadable, throwable)
    }

    override fun onQueued(downloadable: Downloadable?) {
    }

  }

  fun downloadImmediately(it: Downloadable) {
    binder.downloadImmediately(it)
  }

  fun getActualProgressForDownloadable(downloadable: Downloadable?): Int =
    binder.getActualProgress(downloadable)

  fun downloadLearnPrograms(downloadable: Downloadable?) {
    binder.addDownloadable(downloadable)
  }

  fun removeDownloadableFromQueue(downloadable: Downloadable?) {
    // Deletes the instance held in the queue, found by id and type, rather than the passed object;
    // a null argument does nothing.
    downloadable?.let {
      binder.delete(binder.getDownloadableFromQueue(it.id, it.type))
    }
  }

  fun isLoaded(downloadable: Downloadable?): Boolean {
    return binder.isDownloaded(downloadable)
  }

  fun registerDownloadProgressListener(listener: ProgressListener) {
    this.progressListener = listener
  }

  fun unregisterDownloadProgressListener(listener: ProgressListener) {
    this.progressListener = null
  }

  fun getDownloadStatus(sdDownloadable: Downloadable?): DownloadStatus {
    return binder.getStatus(sdDownloadable)
  }

  fun cancelDownload(downloadable: Downloadable?) {
    binder.pause()
  }

  fun removeLearningProgram(downloadable: Downloadable?) {
    binder.delete(downloadable)
  }

  fun hasFreeSpace(size: Long): Boolean {
    val path = Environment.getDataDirectory().path
    val stat = StatFs(path)
    // Free bytes are available blocks times block size, and the comparison is strict: with 1000
    // blocks of 4096 bytes, 4096000 bytes are free and a size of 4096000 returns false.
    val blockSize = stat.blockSize.toLong()
    val availableBlocks = stat.availableBlocks.toLong()
    return availableBlocks * blockSize > size
  }

  fun isOnline(): Boolean =
    networkStateProvider.isConnected()

  fun getDownloadableFromQueue(id: Int, key: String) =
    binder.getDownloadableFromQueue<Downloadable>(id, key)

  /**
   * Показываем то качество, которое скачено
   */
  fun getDownloadedQuality(downloadable: QualityDownloadable): String {
    val queueDownloadable = getDownloadableFromQueue(downloadable.id, downloadable.type)
    return when {
      // If the queued entry equals the given item and carries a quality, that quality is returned
      // without checking any download status.
      queueDownloadable == downloadable && queueDownloadable is QualityDownloadable ->
        queueDownloadable.getQuality()
      else -> {
        // Otherwise qualities are checked in the order getQualities returns them, and the first
        // one that is downloaded, downloading or paused wins; for qualities hd then sd where only
        // sd is paused, the result is sd.
        downloadable.getQualities().forEach { quality ->
          when (getDownloadStatus(downloadable.getForQuality(quality))) {
            DownloadStatus.DOWNLOADED,
            DownloadStatus.DOWNLOADING,
            DownloadStatus.PAUSED -> return quality
            else -> {
            }
          }
        }
        // Fallback when no quality matches, including when the quality list is empty.
        return "sd"
      }
    }
  }

  /**
   * Fetched and cached on first access; the listener is added only at that point, so later
   * accesses do not register it again and callbacks are not duplicated.
   */
  private val binder: DownloadServiceBinder
    get() = internalBinder ?: BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java).also {
      internalBinder = it
      it.addProgressListener(listener)
    }

}
