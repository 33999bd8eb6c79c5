/*
 * Connects one training's downloads to its screen. Progress events from contextInteractor,
 * together with the SD and HD statuses it reports, become LearnDownloadState values for view, and
 * each full refresh also reports the combined status to callback. Events arrive only between start
 * and stop, and they are acted on only after setCurrentDownloadTraining has set a training. Clicks
 * go through onDownloadClick. It cancels, removes or shows a queue dialog, or else checks network
 * and free space before a download dialog. downloadState is built once, from whichever training is
 * set when it is first read, and later training changes do not rebuild it.
 */
package com.elberex.learn.services

import android.content.DialogInterface
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.utils.DownloadState
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.learn.data.db.providers.training.MaterialProvider
import com.elberex.learn.data.db.providers.training.SectionProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training

/**
 * Предоставляет работу по скачиванию тренингов с учетом состояний.
 */
class LearnDownloadMiddleware(private val view: LearnDownloadStateListener,
                              private val callback: LearnDownloadListener) : DownloadProgressListener {

    /**
     * Backing value for downloadState; it stays uninitialized until the getter first reads it.
     */
    private lateinit var internalDownloadState: DownloadState
    private var training: Training? = null

    private val trainingProvider: TrainingProvider = BaseApp.getApplication().assembly.getInstance(TrainingProvider::class.java)
    private val materialProvider: MaterialProvider = BaseApp.getApplication().assembly.getInstance(MaterialProvider::class.java)
    private val sectionProvider: SectionProvider = BaseApp.getApplication().assembly.getInstance(SectionProvider::class.java)
    internal val contextInteractor: LearnContextInteractorService = BaseApp.getApplication().assembly.getInstance(LearnContextInteractorService::class.java)

    /**
     * Built from the HD and SD downloadable sizes, using 0 for a missing downloadable or a null
     * training at first read.
     */
    private val downloadState: DownloadState
        get() {
            if (!this::internalDownloadState.isInitialized) {
                internalDownloadState = DownloadState(training?.hdDownloadable?.size ?: 0, training?.sdDownloadable?.size ?: 0)
            }
            return internalDownloadState
        }

    fun start() {
        contextInteractor.registerDownloadProgressListener(this)
    }

    fun stop() {
        contextInteractor.unregisterDownloadProgressListener(this)
    }

    /**
     * Pushes the current status to view and callback right away, so the screen shows a state
     * before any download event arrives.
     */
    fun setCurrentDownloadTraining(training: Training) {
        this.training = training
        setDownloadStatus(training)
    }

    override fun onStart(downloadable: Downloadable) {
        // Events for other downloads are ignored; isCurrentDownload matches the training id and
        // requires a TrainingDownloadable.
        if (training != null && isCurrentDownload(downloadable)) {
            view.setDownloadStatus(LearnDownloadState.Available, downloadState.sizeSd)
        }
    }

    override fun onQueued(downloadable: Downloadable) {

    }

    override fun onComplete(downloadable: Downloadable) {
        if (training != null && isCurrentDownload(downloadable)) {
            // The cast cannot fail here because isCurrentDownload already checked the type.
            downloadable as TrainingDownloadable
            // This refreshes callback and view from the service; the view call below then runs
            // last, so the quality reported by this event is what the view keeps.
            setDownloadStatus(training!!)
            val hasVideo = isAvailableTrainingVideo(training!!.id)
            val state = if (downloadable.hd) LearnDownloadState.DownloadedHd else LearnDownloadState.DownloadedSd
            val size = if (downloadable.hd) downloadState.sizeHd else downloadState.sizeSd
            view.setDownloadStatus(state, size, 0, hasVideo)
        }
    }

    override fun onStop(downloadable: Downloadable) {
        if (training != null && isCurrentDownload(downloadable)) {
            view.setDownloadStatus(LearnDownloadState.Paused, downloadState.sizeSd)
            setDownloadStatus(training!!)
        }
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (training != null && isCurrentDownload(downloadable)) {
            downloadable as TrainingDownloadable
            // A progress outside 0..100, for example 101 or -1, is treated as finished and handled
            // by onComplete.
            if (progress <= 100 && progress >= 0) {
                val size = if (downloadable.hd) downloadState.sizeHd else downloadState.sizeSd
                view.setDownloadStatus(LearnDownloadState.Progress, size, progress)
            } else {
                onComplete(downloadable)
            }
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        // Any removed download, not only this training's, resets the view to Available and then
        // re-reads the real status.
        if (training != null) {
            view.setDownloadStatus(LearnDownloadState.Available, downloadState.sizeSd)
            setDownloadStatus(training!!)
        }
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (training != null && isCurrentDownload(downloadable)) {
            view.setDownloadStatus(LearnDownloadState.Paused)
            setDownloadStatus(training!!)
        }
    }

    /**
     * Compares the downloadable's id with the current training id; false whenever no training is
     * set.
     */
    private fun isCurrentDownload(downloadable: Downloadable): Boolean {
        val trainingId = downloadable.getId()
        return training != null && trainingId == training!!.id && downloadable is TrainingDownloadable
    }

    /**
     * Проверяет на наличие видео в тренинге
     *
     * @param trainingId id тренинга
     * @return true, если найдено видео в тренинге
     */
    fun isAvailableTrainingVideo(trainingId: Int): Boolean {
        // Every material of every section is scanned, and one material with video is enough for
        // true; a training that trainingProvider does not hold gives false.
        var result = false
        if (trainingProvider.hasTraining(trainingId)) {
            val sections = sectionProvider.getSectionsByTrainingId(trainingId)
            for (section in sections) {
                val materials = materialProvider.getMaterialsBySectionId(section.id)
                for (material in materials) {
                    if (material.video != null) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    /**
     * Определяет статус скачивания тренинга
     */
    internal fun setDownloadStatus(training: Training) {
        // Elvis binds tighter than the comparison, so hasHD is true only when the HD downloadable
        // exists and has at least one video content item.
        val hasHD = training.hdDownloadable?.videoContent?.size ?: 0 > 0
        // HD counts when it is fully downloaded (with SD not downloaded) or when the queued
        // downloadable for this training is HD.
        downloadState.isHd = (hasHD && isDownloadedHd(training)) || isDownloadingHd(training)

        // Queued, paused and downloading states show the size of the quality currently in the
        // queue.
        val sizeStr = if (isDownloadingHd(training)) downloadState.sizeHd else downloadState.sizeSd

        val downloadStatus = getDownloadStatus(training)
        // callback learns the combined status before view is updated.
        callback.onDownloadStateChanged(training, downloadStatus)
        when (downloadStatus) {
            DownloadStatus.NONE -> view.setDownloadStatus(LearnDownloadState.Available, downloadState.sizeSd)

            DownloadStatus.DOWNLOADED ->
                if (hasHD && isDownloadedHd(training)) {
                    view.setDownloadStatus(LearnDownloadState.DownloadedHd, downloadState.sizeHd, 0, isAvailableTrainingVideo(training.id))
                } else {
                    view.setDownloadStatus(LearnDownloadState.DownloadedSd, downloadState.sizeSd, 0, isAvailableTrainingVideo(training.id))
                }

            DownloadStatus.PAUSED ->
                view.setDownloadStatus(LearnDownloadState.Paused, sizeStr, getActualProgressForDownloadable(training))

            DownloadStatus.IN_QUEUE -> view.setDownloadStatus(LearnDownloadState.InQueue, sizeStr)

            DownloadStatus.DOWNLOADING ->
                view.setDownloadStatus(LearnDownloadState.Progress, sizeStr, getActualProgressForDownloadable(training))
            else -> {}
        }
    }

    /**
     * Возвращает статус SD-версии, а если она не скачивается — статус HD-версии
     */
    private fun getDownloadStatus(training: Training): DownloadStatus {
        // SD wins unless it is NONE. For example, SD NONE with HD DOWNLOADING gives DOWNLOADING,
        // while SD PAUSED with HD DOWNLOADED gives PAUSED.
        var statusSd = contextInteractor.getDownloadStatus(training.sdDownloadable)
        val statusHd = contextInteractor.getDownloadStatus(training.hdDownloadable)
        if (statusSd == DownloadStatus.NONE) {
            statusSd = statusHd
        }
        return statusSd
    }

    private fun getActualProgressForDownloadable(training: Training): Int {
        // Progress is read for the HD downloadable when the queued one is HD, otherwise for SD.
        val downloadable = if (isDownloadingHd(training)) training.hdDownloadable else training.sdDownloadable
        return contextInteractor.getActualProgressForDownloadable(downloadable)
    }

    private fun isDownloadingHd(training: Training): Boolean {
        // Gives false when nothing with this training id is in the queue.
        return (contextInteractor.getDownloadableFromQueue(training.id) as TrainingDownloadable?)?.hd ?: false
    }

    /**
     * Определяет был ли тренинг скачан в HD качестве
     */
    fun isDownloadedHd(training: Training): Boolean {
        // Needs SD to be not DOWNLOADED, so a training with both qualities downloaded counts as
        // SD.
        return contextInteractor.getDownloadStatus(training.hdDownloadable) == DownloadStatus.DOWNLOADED
                && contextInteractor.getDownloadStatus(training.sdDownloadable) != DownloadStatus.DOWNLOADED
    }

    private fun hasFreeSpace(training: Training, hd: Boolean): Boolean {
        // Required space is the part of the chosen size not yet downloaded; with progress 0 the
        // full size is required.
        val progress: Float = getActualProgressForDownloadable(training).toFloat()
        // Example: hdSize 1000 with progress 40 requires 1000 * 60 / 100 = 600.
        return contextInteractor.hasFreeSpace(((if (hd) training.hdSize else training.sdSize) * (100f - progress) / 100f).toLong())
    }

    private fun downloadTraining(training: Training, hd: Boolean) {
        if (!hasFreeSpace(training, hd)) {
            view.showNoFreeSpaceToast()
            return
        }
        view.setDownloadSizeText(downloadState.sizeSdKb)
        contextInteractor.downloadTraining(if (hd) training.hdDownloadable else training.sdDownloadable)
        // Re-reads status after queueing so the view moves to its queued or progress state.
        setDownloadStatus(training)
    }


    /**
     * Resuming first requires the full size of the queued quality to be free (0 when there is no
     * downloadable). The confirmed dialog then runs downloadTraining, which checks the remaining
     * space again.
     */
    private fun checkNetworkBeforeContinueDownloading(training: Training) {
        if (contextInteractor.isOnline()) {
            val size = training.getDownloadable(isDownloadingHd(training))?.size ?: 0
            if (!contextInteractor.hasFreeSpace(size)) {
                view.showNoFreeSpaceToast()
                return
            }
            view.downloadDialog(training.id){
                downloadTraining(training, isDownloadingHd(training))
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Отменяет скачивание если статус DownloadStatus.IN_QUEUE
     */
    private fun removeDownload() {
        if (training != null) {
            // Removes the quality currently queued; nothing happens when the training or its
            // downloadable is missing.
            val downloadable = training!!.getDownloadable(isDownloadingHd(training!!))
            if (downloadable != null) {
                contextInteractor.removeTraining(downloadable)
            }
        }
    }

    /**
     * Обработчик клика на иконку скачивания.
     * В зависимости от результатов запускает соответствует действия
     * в виде diaolg'a или метода [LearnDownloadMiddleware.downloadNow].
     */
    fun onDownloadClick() {
        // With no training set the click is ignored.
        val training = this.training ?: return
        // Stays false only for statuses the first when does not handle; NONE and PAUSED then go
        // through the online check below.
        var isClickProcessed = false
        val downloadStatus = getDownloadStatus(training)
        when (downloadStatus) {
            DownloadStatus.DOWNLOADING -> {
                contextInteractor.cancelDownload(training.getDownloadable(isDownloadingHd(training)))
                setDownloadStatus(training)
                isClickProcessed = true
            }
            DownloadStatus.DOWNLOADED -> {
                // The lambda removes the downloaded quality (HD when isDownloadedHd holds, else
                // SD) and refreshes again; it is handed to removeTrainingDialog.
                view.removeTrainingDialog {
                    contextInteractor.removeTraining(training.getDownloadable(isDownloadedHd(training)))
                    setDownloadStatus(training)
                }
                setDownloadStatus(training)
                isClickProcessed = true
            }
            DownloadStatus.IN_QUEUE -> {
                // Positive starts the download immediately, negative removes it from the queue,
                // and any other button does nothing.
                view.downloadInQueueDialog { which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> downloadNow()
                        DialogInterface.BUTTON_NEGATIVE -> removeDownload()
                        else -> {
                        }
                    }
                }
                isClickProcessed = true
            }
            else -> {
            }
        }

        if (!isClickProcessed) {
            // Online state is checked here and again inside both helpers.
            if (contextInteractor.isOnline()) {
                when (downloadStatus) {
                    DownloadStatus.NONE -> checkNetworkBeforeDownloading(training)
                    DownloadStatus.PAUSED -> checkNetworkBeforeContinueDownloading(training)
                    else -> {}
                }
            } else {
                view.showNoNetworkToast()
            }
        }
    }

    /**
     * Метод запускает немедленное скачивания тренинга, без очереди.
     */
    private fun downloadNow() {
        if (training != null) {
            // Picks the quality the same way removeDownload does, from the queued downloadable.
            val downloadable = training!!.getDownloadable(isDownloadingHd(training!!))
            if (downloadable != null) {
                contextInteractor.downloadImmediately(downloadable)
            }
        }
    }

    private fun checkNetworkBeforeDownloading(training: Training) {
        if (contextInteractor.isOnline()) {
            view.downloadDialog(training.id) {
                askQualityOrDownloadTraining(training)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Both qualities with content and positive sizes let the user choose. Otherwise HD is used
     * when both have content and hdSize is positive; for example, sdSize 0 with hdSize 500
     * downloads HD directly. Every other case downloads SD, even without SD content.
     */
    private fun askQualityOrDownloadTraining(training: Training) {
        val sdSize = training.sdSize
        val hdSize = training.hdSize
        val hasSdSize = training.sdDownloadable?.videoContent?.size ?: 0 > 0
        val hasHdSize = training.hdDownloadable?.videoContent?.size ?: 0 > 0

        if (hasSdSize && sdSize > 0 && hdSize > 0 && hasHdSize) {
            view.showQualityChooseDialog(sdSize, hdSize) { hd -> downloadTraining(training, hd) }
        } else if (hasSdSize && hasHdSize && hdSize > 0) {
            downloadTraining(training, true)
        } else if (hasSdSize && sdSize > 0) {
            downloadTraining(training, false)
        } else {
            downloadTraining(training, false)
        }
    }
}
