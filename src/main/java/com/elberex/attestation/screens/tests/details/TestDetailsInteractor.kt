/*
 * Serves the test details screen. It loads a test together with its download record and favorite
 * flag, reports whether the test's questions carry images, and drives the download of those images
 * through the shared download manager. getContentDownloadable builds a new AttestationDownloadable
 * from the question images on each call, and size and status queries use it. Download, pause,
 * remove and progress calls instead act on the downloadable stored under EntityKey("tests", id).
 * The sync methods record a mark, store the test and then post a UI-thread event, and clearIsNew
 * tells the server without waiting for an answer.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationTestFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The six constructor dependencies are injected. The other services are taken from the application
 * assembly.
 */
class TestDetailsInteractor @Inject constructor(
        private val testsProvider: TestProvider,
        private val testQuestionProvider: TestQuestionProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val isNewProvider: AttestationIsNewProvider,
        private val isCheckedProvider: AttestationIsCheckedProvider,
        private val service: AttestationSynchronizationService
) : Interactor() {

    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }
    /**
     * These three are resolved while the interactor is being constructed, unlike the lazy fields,
     * so the assembly must already hold them at that point.
     */
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val levelsProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(AttestationRetrofitInteractorServiceInterface::class.java)

    private val downloadProvider: DownloadsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    }
    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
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


    fun getTestStatistic(id: Int): TestStatistic {
        return testStatisticProvider.getOrCreate(id)
    }

    /**
     * Sets download and isFavorite on the object the provider returns, so each call refreshes both
     * fields. Favorites are looked up with kind "test", while download records use the type
     * "tests".
     */
    fun getTest(id: Int): Test<*> {
        val test = testsProvider.getObject(id)
        test.download = downloadProvider.getObject(EntityKey("tests", id))
        test.isFavorite = favoritesService.isFavorite(id, "test")
        return test
    }

    /**
     * Stops at the first question with a non-empty origin image URL or with an OptionImpl option
     * that has an image answer. A null question list gives false. For example, with questions
     * [text only, image answer option], the second matches, so the result is true.
     */
    fun hasTestContent(id: Int): Boolean {
        val questions = testQuestionProvider.getQuestionsByTestID(id)
        return questions?.firstOrNull { hasQuestionImageUrl(it) || hasImagesAnswers(it) } != null
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    /**
     * Does nothing when no downloadable is stored for the test; the same holds for download, pause
     * and downloadImmediately below.
     */
    fun removeDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.remove(id, "tests", it)
        }
    }

    fun getCurrentDownloadable(): Downloadable? {
        return downloadManager.lastDownloadable
    }

    fun download(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.download(it)
        }
    }

    /**
     * Gives 0 when the test has no image content, because getContentDownloadable returns null in
     * that case.
     */
    fun getContentSize(id: Int): Long {
        return getContentDownloadable(id)?.size ?: 0
    }

    /**
     * The first value of the storage info must be strictly greater than size, so equal values give
     * false.
     */
    fun hasFreeSpace(size: Long): Boolean {
        return memoryService.getStorageInfo().first > size
    }

    fun getContentDownloadStatus(id: Int): String {
        return getContentDownloadStatus(getContentDownloadable(id))
    }

    /**
     * Accepts null, which getContentDownloadable returns for a test without images.
     */
    private fun getContentDownloadStatus(downloadable: AttestationDownloadable?): String {
        return downloadManager.getStatus(downloadable)
    }

    fun pauseDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.pause(it.id, it.type)
        }
    }

    /**
     * The integer progress is converted to a float and paired with the status text for the view.
     */
    fun updateDownloadableState(downloadable: Downloadable): Pair<Float, String> {
        return Pair(getProgress(downloadable).toFloat(), getStatus(downloadable))
    }

    private fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    /**
     * The inner return leaves the function with the manager's progress. The 0 is reached only when
     * no downloadable is stored for the test.
     */
    fun getActualProgress(id: Int): Int {
        return downloadProvider.getObject(EntityKey("tests", id))
                .downloadable?.let {
                    return downloadManager.getActualProgress(it)
                } ?: 0
    }

    fun downloadImmediately(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.downloadImmediately(it)
        }
    }

    fun registerProgressListener(progressListener: ProgressListener) {
        downloadManager.registerProgressListener(progressListener)
    }

    fun unregisterProgressListener(progressListener: ProgressListener) {
        downloadManager.unregisterProgressListener(progressListener)
    }

    /**
     * The queue counts as empty only while the manager has no last downloadable.
     */
    fun isEmptyQueue(): Boolean {
        return downloadManager.lastDownloadable == null
    }

    /**
     * Passes an EmptyUpdateListener, so nothing here observes the sync result.
     */
    fun sync() {
        service.sync(EmptyUpdateListener())
    }

    /**
     * The id is recorded and the test saved before the event fires, so listeners on the UI thread
     * read the updated state.
     */
    fun syncIsNewChange(test: Test<*>) {
        isNewProvider.addTest(test.id)
        testsProvider.addObject(test)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
    }

    /**
     * Follows the same steps as syncIsNewChange but records the id in the checked provider. It
     * still fires IsNewChanged for the current module.
     */
    fun syncIsChecked(test: Test<*>) {
        isCheckedProvider.addTest(test.id)
        testsProvider.addObject(test)
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
    }

    /**
     * A null image, origin or URL, or an empty URL, gives false.
     */
    private fun hasQuestionImageUrl(question: QuestionCommon): Boolean {
        val imageUrl = question.image?.origin?.url
        return !imageUrl.isNullOrEmpty()
    }

    /**
     * Only OptionImpl options are counted. A null options list yields null, which the comparison
     * with true turns into false.
     */
    private fun hasImagesAnswers(question: QuestionCommon): Boolean {
        return question.options?.filterIsInstance<OptionImpl>()?.any { it.imageAnswer != null } == true;
    }

    /**
     * Collects each question image that has a URL and each option image answer, wrapped in
     * ImageAnswerDownloadable. Options are not filtered by type here. For example, one image
     * question plus two options, one of them with an image answer, gives a list of two, wrapped
     * with id -1, the test id, type "tests" and the test name.
     */
    fun getContentDownloadable(id: Int): AttestationDownloadable? {
        val downloadables = mutableListOf<Downloadable>()
        testQuestionProvider.getQuestionsByTestID(id)?.forEach { question ->
            if (hasQuestionImageUrl(question)) {
                question.image!!.let { downloadables.add(it) }
                question.image!!.size
            }
            question.options?.forEach { option ->
                if (option.imageAnswer != null) {
                    val downloadable = ImageAnswerDownloadable(option.imageAnswer!!)
                    downloadables.add(downloadable)
                    downloadable.size
                }
            }
        }
        // Returns null when no images were found, which is how callers tell that a test has no
        // downloadable content.
        return if (downloadables.isEmpty())
            null
        else
            AttestationDownloadable(-1, id, "tests", testsProvider.getObject(id).name, downloadables)
    }

    /**
     * Does nothing when either the test or its level lookup gives null. Otherwise it builds the
     * favorite entry from the test name and the level's id and name.
     */
    suspend fun setFavorite(id: Int, favorite: Boolean) {
        testsProvider.getObject(id)?.let {
            levelsProvider.getObject(it.levelId)?.let { level ->
                favoritesService.updateFavorite(attestationTestFavorite(id, it.name, level.id, level.name, favorite))
            }
        }
    }

    /**
     * Sends the request and returns at once. A failure is only printed and the response is
     * ignored, so no local state depends on the outcome.
     */
    fun clearIsNew(id: Int) {
        apiService
                .clearIsNew(listOf(id))
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        t.printStackTrace()
                    }
                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    }
                })
    }
}
