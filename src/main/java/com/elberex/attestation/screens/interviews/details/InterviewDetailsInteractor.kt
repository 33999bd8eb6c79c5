/*
 * Supplies the interview details screen with data and actions: interview, statistics, favorites,
 * network state, free storage and content downloads. Each question of an interview is scanned for
 * an image url or image answers. That scan both decides whether extra test content exists and
 * gathers those images into one downloadable bundle. Download records are looked up by an
 * EntityKey of "interviews" and the id, then handed to the download manager to start, pause,
 * remove or report progress. Constructor providers are injected, while the rest come from the
 * application assembly.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationInterviewFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class InterviewDetailsInteractor @Inject constructor(
    private val interviewProvider: InterviewProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val interviewQuestionProvider: InterviewQuestionProvider,
    private val isNewProvider: AttestationIsNewProvider,
    private val service: AttestationSynchronizationService,
) : Interactor() {

    /**
     * Favorites and levels are resolved when the interactor is built; the services below are
     * resolved on first use.
     */
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val downloadProvider: DownloadsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    }
    private val levelsProvider: InterviewLevelProvider =
        BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }
    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }
    private val memoryService: MemoryService by lazy {
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }
    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun getInterviewStatistic(id: Int): InterviewStatistic = interviewStatisticProvider.getOrCreate(id)

    /**
     * Returns the stored interview after attaching its download record and favorite flag, so
     * callers get both without further lookups.
     */
    fun getInterview(id: Int): Interview = interviewProvider.getObject(id).also { interview ->
        interview.download = downloadProvider.getObject(EntityKey("interviews", id))
        interview.isFavorite = favoritesService.isFavorite(id, "interview")
    }

    /**
     * Stops at the first question with an image url or any image answer; a null question list
     * gives false.
     */
    fun hasTestContent(id: Int): Boolean {
        interviewQuestionProvider.getQuestionsByInterviewID(id)?.forEach { question ->
            if (hasQuestionImageUrl(question) || hasImagesAnswers(question)) return true
        }
        return false
    }

    /**
     * Is null-tolerant: a null bundle (no images) is passed straight to the download manager.
     */
    fun getContentDownloadStatus(id: Int) = getContentDownloadStatus(getContentDownloadable(id))

    /**
     * An interview with no images reports size 0.
     */
    fun getContentSize(id: Int) = getContentDownloadable(id)?.size ?: 0L

    /**
     * Strict comparison: if the first storage value equals size exactly, this returns false.
     */
    fun hasFreeSpace(size: Long) = memoryService.getStorageInfo().first > size

    private fun getContentDownloadStatus(downloadable: AttestationDownloadable?) = downloadManager.getStatus(downloadable)

    /**
     * Elvis binds tighter than the comparison, so this is (length ?: 0) > 0; a null origin or url
     * gives 0 and therefore false.
     */
    private fun hasQuestionImageUrl(question: InterviewQuestion) = question.image.origin?.url?.length ?: 0 > 0

    private fun hasImagesAnswers(question: InterviewQuestion) =
        question.options.any { option -> option.imageAnswer != null }

    /**
     * Saves the interview first, records its id as seen, notifies the UI through the event bus,
     * and only then starts a sync whose progress is ignored.
     */
    fun syncIsNewChange(interview: Interview) {
        interviewProvider.addObject(interview)
        isNewProvider.addInterview(interview.id)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
        service.sync(EmptyUpdateListener())
    }

    /**
     * Does nothing when the interview has no download record with a downloadable.
     */
    fun removeDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.remove(id, "tests", it)
        }
    }

    fun download(id: Int) {
        downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.download(it)
        }
    }

    /**
     * Pairs the current progress, widened to Float, with the current status, for example 40 and
     * its status become 40.0f to status.
     */
    fun updateDownloadableState(downloadable: Downloadable) = getProgress(downloadable).toFloat() to getStatus(downloadable)

    private fun getStatus(downloadable: Downloadable) = downloadManager.getStatus(downloadable)

    private fun getProgress(downloadable: Downloadable) = downloadManager.getActualProgress(downloadable)

    fun getCurrentDownloadable() = downloadManager.lastDownloadable

    fun downloadImmediately(id: Int) {
        downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.downloadImmediately(it)
        }
    }

    fun pauseDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.pause(it.id, it.type)
        }
    }

    /**
     * Falls back to 0 when the interview has no downloadable, so callers never see null.
     */
    fun getActualProgress(id: Int): Int {
        return downloadProvider.getObject(EntityKey("interviews", id)).downloadable?.let {
            downloadManager.getActualProgress(it)
        } ?: 0
    }

    fun registerProgressListener(progressListener: ProgressListener) {
        downloadManager.registerProgressListener(progressListener)
    }

    fun unregisterProgressListener(progressListener: ProgressListener) {
        downloadManager.unregisterProgressListener(progressListener)
    }

    /**
     * The queue counts as empty when the download manager has no last downloadable.
     */
    fun isEmptyQueue() = downloadManager.lastDownloadable == null

    /**
     * Builds one bundle from every question image with a url and every option with an image
     * answer; an interview with neither yields null.
     */
    fun getContentDownloadable(id: Int): AttestationDownloadable? {
        val downloads: MutableList<Downloadable> = ArrayList()
        interviewQuestionProvider.getQuestionsByInterviewID(id)?.forEach { question ->
            if (hasQuestionImageUrl(question)) {
                downloads.add(question.image)
                question.image.size
            }
            question.options.forEach { option ->
                if (option.imageAnswer != null) {
                    // Each image answer is wrapped so it can sit in the same list as question
                    // images.
                    val imageAnswerDownloadable = ImageAnswerDownloadable(option.imageAnswer)
                    downloads.add(imageAnswerDownloadable)
                    imageAnswerDownloadable.size
                }
            }
        }
        // The bundle is named after the interview, so this also reads the interview from its
        // provider.
        return if (downloads.isEmpty()) null else
            AttestationDownloadable(-1, id, "interviews", interviewProvider.getObject(id).name, downloads)
    }

    /**
     * Updates the favorite only when both the interview and its level are found; otherwise it
     * silently does nothing.
     */
    suspend fun setFavorite(id: Int, favorite: Boolean) {
        interviewProvider.getObject(id)?.let {
            levelsProvider.getObject(it.levelId)?.let { level ->
                favoritesService.updateFavorite(attestationInterviewFavorite(id, it.name, level.id, level.name, favorite))
            }
        }
    }
}
