/*
 * Sits between a section screen and the learning data and download services. getData loads
 * trainings from the compound repository, converts them to view components for the listener and
 * records whether the first training has video qualities. Download calls turn a training id into
 * its SD or HD TrainingDownloadable through a per-id cache filled from compoundProvider, then pass
 * it to contextInteractor. HD or SD is chosen from what the download queue holds for that id. The
 * statistic methods read or create a training's offline statistic, update view dates or SCORM
 * data, and save it back.
 */
package com.elberex.learn.screens.sections

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.dto.StatisticItem
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.LearnResourceManager
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class SectionInteractor @Inject constructor(
    private val learnIsNewProvider: LearnIsNewProvider,
    private val contextInteractor: LearnContextInteractorService,
    private val networkStateProvider: NetworkStateProvider,
    private val resourceManager: LearnResourceManager
) : Interactor() {

    private val converter: LearnCacheToViewConverter
    /**
     * Set by each successful getData from the first training only; isAvailableTrainingVideo
     * returns it whatever id is asked for.
     */
    internal var hasVideo = false
    private val repository: LearnCompoundRepository
    private val compoundProvider: LearnCompoundProvider
    private val scormStatusProvider: ScormStatusProvider
    /**
     * Keyed by training id and filled only by getTrainingDownloadableCached, which loads SD and HD
     * together; entries are only added, never removed here.
     */
    private val cachedDownloadableSD: MutableMap<Int, TrainingDownloadable> = LinkedHashMap()
    private val cachedDownloadableHD: MutableMap<Int, TrainingDownloadable> = LinkedHashMap()
    val userId: Int get() = userStorage.user.id
    /**
     * Read only by isTrainingLoaded, which gives false while this is null.
     */
    var fullTrainingWithStatistic: Training? = null

    val userStorage: UserStorage

    /**
     * The remaining dependencies come from the application assembly rather than the constructor,
     * so each is set exactly once here before any method can run.
     */
    init {
        BaseApp.getApplication().assembly.run {
            converter = this.getInstance(LearnCacheToViewConverter::class.java)
            repository = this.getInstance(LearnCompoundRepository::class.java)
            compoundProvider = this.getInstance(LearnCompoundProvider::class.java)
            scormStatusProvider = this.getInstance(ScormStatusProvider::class.java)
            userStorage = this.getInstance(UserStorage::class.java)
        }
    }

    /**
     * The same args go to the repository query and to the converter, so conversion is shaped by
     * the same arguments as the fetch that produced the model.
     */
    fun getData(listener: EmitListener<List<ComponentData>>, arg: Array<Any>) {
        repository.getData(
            EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { model, source ->
                    converter.setArg(*arg)
                    val list = converter.convert(model.trainings)
                    listener.onSuccess(list, source)
                    // Only the first training is checked: an empty list, a null downloadable or
                    // empty qualities on that first training all give false, even if later
                    // trainings have video.
                    hasVideo = model.trainings.firstOrNull()?.downloadable?.qualities?.isNotEmpty() == true
                }
                .onError(SectionInteractorGetDataClosure2(listener))
                .onCompleted {
                    listener.onCompleted()
                    converter.clearArgs()
                }
                .build(), *arg
        )
    }


    suspend fun clearIsNew(id: Int) {
        learnIsNewProvider.addId(id)
    }

    fun registerDownloadProgressListener(progressListener: DownloadProgressListener) {
        contextInteractor.registerDownloadProgressListener(progressListener)
    }

    fun unregisterDownloadProgressListener(mProgressListener: DownloadProgressListener) {
        contextInteractor.unregisterDownloadProgressListener(mProgressListener)
    }

    fun cancelDownload(id: Int) {
        // Cancels the HD copy only when the queued entry is HD; otherwise the SD downloadable is
        // passed.
        contextInteractor.cancelDownload(getTrainingDownloadableCached(id, isDownloadingHd(id)))
    }

    fun removeTraining(id: Int, hd: Boolean) {
        contextInteractor.removeTraining(getTrainingDownloadableCached(id, hd))
    }

    /**
     * The id must resolve to a downloadable for the queued quality, otherwise the non-null
     * assertion throws.
     */
    fun hasFreeSpace(trainingId: Int): Boolean {
        val downloadable = getTrainingDownloadableCached(trainingId, isDownloadingHd(trainingId))
        return if (getDownloadStatus(trainingId) == DownloadStatus.PAUSED) {
            val size = downloadable!!.size
            // Progress is a percentage, so only the remaining bytes must fit: size 200 at 40
            // percent gives 80 downloaded and checks room for 120.
            val downloaded = getActualProgressForDownloadable(trainingId) * size / 100
            contextInteractor.hasFreeSpace(size - downloaded)
        } else {
            contextInteractor.hasFreeSpace(downloadable!!.size)
        }
    }

    fun getActualProgressForDownloadable(id: Int): Int {
        return contextInteractor.getActualProgressForDownloadable(
            getTrainingDownloadableCached(
                id,
                isDownloadingHd(id)
            )
        )
    }

    /**
     * SD status wins unless it is NONE: SD PAUSED with HD DOWNLOADED gives PAUSED, while SD NONE
     * with HD DOWNLOADING gives DOWNLOADING.
     */
    fun getDownloadStatus(id: Int): DownloadStatus {
        val downloadableSD = getTrainingDownloadableCached(id, false)
        var downloadStatus = contextInteractor.getDownloadStatus(downloadableSD)
        val downloadableHD = getTrainingDownloadableCached(id, true)
        val downloadStatusHD = contextInteractor.getDownloadStatus(downloadableHD)
        if (downloadStatus === DownloadStatus.NONE) {
            downloadStatus = downloadStatusHD
        }
        return downloadStatus
    }

    /**
     * On a miss the training is loaded once and both qualities are cached together, so the next
     * lookup for the other quality is served from the map. A missing training or quality returns
     * null and queries the provider again on every call.
     */
    fun getTrainingDownloadableCached(id: Int, hd: Boolean): TrainingDownloadable? {
        val trainingDownloadable =
            if (hd) cachedDownloadableHD[id] else cachedDownloadableSD[id]
        if (trainingDownloadable != null) {
            return trainingDownloadable
        }
        compoundProvider.getTrainingsByIds(id).firstOrNull()?.let { training ->
            training.hdDownloadable?.let { cachedDownloadableHD[id] = it }
            training.sdDownloadable?.let { cachedDownloadableSD[id] = it }
        }
        return if (hd) cachedDownloadableHD[id] else cachedDownloadableSD[id]
    }

    fun isDownloadingHd(id: Int): Boolean {
        val downloadableFromQueue = contextInteractor.getDownloadableFromQueue(id)
        // Only a queued TrainingDownloadable can report hd; an empty queue entry or another
        // Downloadable type counts as SD.
        val downloadable = if (downloadableFromQueue is TrainingDownloadable) {
            downloadableFromQueue
        } else null
        return downloadable?.hd ?: false
    }

    fun isDownloadedHd(id: Int): Boolean {
        val downloadableHD: Downloadable? = getTrainingDownloadableCached(id, true)
        val downloadableSD: Downloadable? = getTrainingDownloadableCached(id, false)
        var downloadStatusHD = contextInteractor.getDownloadStatus(downloadableHD)
        var downloadStatusSD = contextInteractor.getDownloadStatus(downloadableSD)
        // True only when HD is downloaded and SD is not; if both are downloaded this reports
        // false.
        return downloadStatusHD === DownloadStatus.DOWNLOADED && downloadStatusSD !== DownloadStatus.DOWNLOADED
    }

    fun downloadTraining(id: Int, hd: Boolean) {
        contextInteractor.downloadTraining(getTrainingDownloadableCached(id, hd))
    }

    fun downloadTrainingImmediately(id: Int) {
        val downloadableFromQueue = contextInteractor.getDownloadableFromQueue(id)
        // The queued entry is passed as found, even when nothing is queued for this id.
        return contextInteractor.downloadImmediately(downloadableFromQueue)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    // Size in megabytes
    fun getTrainingSdSize(trainingId: Int): Double {
        val training = compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
        return if (training != null) {
            val resultByte =
                training.fullSize.sd / 1024 / 1024f
            resultByte.toDouble()
        } else {
            0.0
        }
    }

    fun isAvailableTrainingVideo(id: Int): Boolean = hasVideo

    // Size in megabytes, always 0 on old devices
    fun getTrainingHdSize(trainingId: Int): Double {
        // Old devices get 0.0 without querying the training.
        return if (!contextInteractor.isOldDevice()) {
            val training = compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
            if (training != null)
                (training.fullSize.hd / 1024f / 1024f).toDouble()
            else
                0.0
        } else
            0.0
    }


    /**
     * Cancels the repository work that getData started.
     */
    fun cancelRepository() =
        repository.cancel()

    fun getTest(id: Int): FinalTest {
        return compoundProvider.getFinalTest(id)
    }

    fun isFTContentDownloaded(test: FinalTest): Boolean {
        // Returns from the whole method at the first image that is not DOWNLOADED, because the
        // lambdas are inline; a test with no questions or no images gives true.
        for (question in test.questions) {

            // Question images count only when hasImage is true, while every non-null option image
            // is checked.
            question.image?.let { questionImage ->
                if (questionImage.hasImage()) {
                    val downloadStatus = contextInteractor.getDownloadStatus(questionImage)
                    if (downloadStatus !== DownloadStatus.DOWNLOADED) {
                        return false
                    }
                }
            }

            question.options.forEach { option ->
                option.imageAnswer?.let { image ->
                    val downloadStatus = contextInteractor.getDownloadStatus(image)
                    if (downloadStatus !== DownloadStatus.DOWNLOADED) {
                        return false
                    }
                }
            }
        }
        return true
    }

    fun getLockedMaterialText(): String = resourceManager.lockedMaterialText

    /**
     * True when either quality of the stored training is loaded; with no stored training it is
     * false.
     */
    fun isTrainingLoaded(trainingId: Int): Boolean =
        fullTrainingWithStatistic?.let { training ->
            contextInteractor.isTrainingLoaded(training.sdDownloadable) ||
                    contextInteractor.isTrainingLoaded(training.hdDownloadable)
        } == true

    suspend fun getScormStatistic(trainingId: Int): ScormStatistic {
        return compoundProvider.getOrCreateScormOfflineStatistic(trainingId)
    }

    /**
     * When scormData has no data field, nothing is read into or written to the stored statistic.
     */
    suspend fun updateScormStatistic(trainingId: Int, scormData: String) {
        val trainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        var scormOfflineStatistic = compoundProvider.getOrCreateScormOfflineStatistic(trainingId)
        scormStatusProvider.getDataField(scormData)?.let { currentStatisticField ->
            val old =
                scormStatusProvider.getScormData(
                    scormOfflineStatistic.data ?: ""
                )
            val new =
                scormStatusProvider.getScormData(
                    currentStatisticField
                )
            // The kept data is the better of the stored and incoming results as chosen by getBest,
            // while lastAttempt and status always follow the incoming attempt.
            val newStatisticField = scormStatusProvider.getBest(old, new).data
            scormOfflineStatistic.data = newStatisticField
            scormOfflineStatistic.lastAttempt = currentStatisticField
            scormOfflineStatistic.status = new.status
            // Both records are saved, so the training statistic created by getOrCreate is stored
            // even though it is not changed here.
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)
            compoundProvider.addScormStatistic(scormOfflineStatistic)
        }
    }

    suspend fun addPdfStatistic(trainingId: Int) {
        val trainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        val item = makeNewStatisticItem(trainingOfflineStatistic.pdf)
        // Saved only when makeNewStatisticItem returns an item, so a stored earlier view date is
        // left as it is.
        item?.let {
            trainingOfflineStatistic.pdf = it
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)
        }
    }

    suspend fun addLinkStatistic(trainingId: Int) {
        val trainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        val item = makeNewStatisticItem(trainingOfflineStatistic.link)
        item?.let {
            trainingOfflineStatistic.link = it
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)
        }
    }

    suspend fun addHtmlStatistic(trainingId: Int) {
        val trainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        val item = makeNewStatisticItem(trainingOfflineStatistic.html)
        item?.let {
            trainingOfflineStatistic.html = it
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)
        }
    }

    // Returns a new viewed item unless an earlier view date is already stored
    private fun makeNewStatisticItem(statistic: StatisticItem): StatisticItem? {
        // Seconds since the epoch, the same unit in which viewDate is compared.
        val now = System.currentTimeMillis() / 1000
        val minNonZero = minNonZero(now, statistic.viewDate)
        // A stored date of 0 gives now and a new item; a stored 1000 gives 1000 and null, so
        // nothing is saved; a stored date later than now is replaced by now.
        return if (minNonZero == now) {
            StatisticItem(true, minNonZero)
        } else null
    }

    /**
     * Values of zero or below are treated as missing; if both are, b is returned unchanged.
     */
    private fun minNonZero(a: Long, b: Long): Long {
        return if (a <= 0L) {
            b
        } else if (b <= 0L) {
            a
        } else Math.min(a, b)
    }

}
