/*
 * Coordinates sending locally collected statistics from several modules to the server and reports
 * the outcome to registered FullSyncListener objects. sync starts one coroutine when the network
 * is connected and no run is flagged, while refreshUpdateState launches a check on the IO
 * dispatcher unless a send is already running. Each syncX method except syncFavorites first asks
 * ModuleAvailabilityProvider whether its module is available and, if so, hands the upload to that
 * module's repository or service. Network changes, which arrive because the instance registers
 * itself with NetworkStateProvider, and each newly added listener trigger a state refresh; the
 * onSync methods pass results on to every listener.
 */
package com.elberex.services

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.services.repo.LearnStatisticSendRepository
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.message_chat.service.BlockingMessageSynchronizationService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FullSynchronizationService @Inject internal constructor(
    private val attestation: AttestationSynchronizationService,
    private val info: InfoStatisticSendRepository,
    private val competencies: CompetenciesSynchronizationService,
    private val blockingMessage: BlockingMessageSynchronizationService,
    private val finalTestStatisticProvider: FinalTestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : CoroutineScope,
    FullSyncService,
    NetworkStateListener {
    /**
     * Parent of every coroutine launched here; it is combined with Dispatchers.Main in
     * coroutineContext, so a launch without an explicit dispatcher runs on the main thread.
     */
    private val job: CompletableJob = Job()
    /**
     * Guard read by sync: while it is true, further sync calls start nothing and notify nobody.
     * Within this class it is only ever set to true, and only in sync.
     */
    internal var inProgress = false
    internal var internalIsUpdated: Boolean? = null
    private val listeners: MutableList<FullSyncListener> = mutableListOf()
    /**
     * These three are resolved from the application assembly while the instance is being built, so
     * BaseApp's application must be available before construction.
     */
    private val learnSendRepository =
        BaseApp.getApplication().assembly.getInstance(LearnStatisticSendRepository::class.java)
    private val favoritesCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val favoritesRepository =
        BaseApp.getApplication().assembly.getInstance(FavoritesSendRepository::class.java)

    /**
     * Resolved on first use; getProgramRepositoryList is the only reader of both in this class.
     */
    private val configurationManager: ConfigurationManager by lazy(FullSynchronizationServiceSpecialInlinedLazyInjectClosure)
    private val supportServicesStore: SupportServicesStore by lazy(FullSynchronizationServiceSpecialInlinedLazyInjectClosure2)

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    init {
        networkStateProvider.addListener(this)
    }

    /**
     * True as soon as one source reports pending data; || stops at the first true, so later
     * providers are not queried. The attestation, info and competencies services are not asked
     * here, only the statistic providers.
     */
    override fun getHasStatistics(): Boolean {
            return learnSendRepository.hasStatistic() ||
                    finalTestStatisticProvider.hasStatistic() ||
                    interviewStatisticProvider.hasStatistic() ||
                    competenciesTestStatisticProvider.hasStatistic() ||
                    testStatisticProvider.hasStatistic() ||
                    learningProgramsCompoundProvider.hasChangedStatistic() ||
                    blockingMessage.hasStatistic() ||
                    favoritesCompoundProvider.hasStatistic()
        }

    // True while any of the repositories is still sending its data.
    private fun isSyncInProgress(): Boolean {
        // getProgramRepositoryList re-reads the module configuration on every call, so no
        // repository list is cached between checks.
        return learnSendRepository.inProgress() ||
                attestation.inProgress() ||
                info.inProgress() ||
                competencies.inProgress() ||
                getProgramRepositoryList().any { repo -> repo.isSending() } ||
                favoritesRepository.inProgress()
    }

    /**
     * Collects one repository per configured learning_programs module and skips any entry whose id
     * has no repository in SupportServicesStore. With no such modules the list is empty, so
     * isSyncInProgress's any is false and syncLearnPrograms sends nothing.
     */
    private fun getProgramRepositoryList(): List<CompoundRepository<*>> {
        val list = mutableListOf<CompoundRepository<*>>()
        configurationManager.getModuleConfigurationForType("learning_programs")
            .forEach {
                val item = supportServicesStore.getRepository(it.id)
                if (item != null) {
                    list.add(item)
                }
            }

        return list
    }

    /**
     * While a send is running, every registered listener, not only the given one, is told
     * onSyncNotNeeded and no check is launched. Otherwise the check runs on Dispatchers.IO under
     * this scope's job.
     */
    override fun refreshUpdateState(listener: FullSyncListener) {
        if (isSyncInProgress()) {
            onSyncNotNeeded()
            return
        }
        launch(Dispatchers.IO, block = FullSynchronizationServiceRefreshUpdateStateClosure(this, listener))
    }

    /**
     * A connectivity change in either direction triggers the same refresh.
     */
    override fun networkAvailable() {
        refreshUpdateState()
    }

    override fun networkUnavailable() {
        refreshUpdateState()
    }

    /**
     * Уведомляем слушатели о завершении синхронизации.
     */
    public override fun onSyncFinished() {
        // Each onSync method calls the listeners in the order they were added, on the calling
        // thread.
        listeners.forEach {
            it.onSyncFinished()
        }
    }

    override fun onSyncNotNeeded() {
        listeners.forEach {
            it.onSyncNotNeeded()
        }
    }

    public override fun onSyncFailed() {
        listeners.forEach {
            it.onSyncFailed()
        }
    }

    public override fun onSyncError() {
        listeners.forEach {
            it.onSyncError()
        }
    }

    /**
     * Добавление слушателя синхронизации.
     *
     * @param listener слушатель сихронизации.
     */
    public override fun addListener(listener: FullSyncListener) {
        // Refreshing right after adding lets the new listener learn the current state. MutableList
        // allows duplicates, so a listener added twice is notified twice.
        listeners.add(listener)
        refreshUpdateState()
    }

    /**
     * Удаление слушателя синхронизации.
     *
     * @param listener слушатель сихронизации.
     */
    public override fun removeListener(listener: FullSyncListener) {
        // Removes only the first occurrence if the listener was added more than once.
        listeners.remove(listener)
    }

    /**
     * Отправка статистики "Обучение" на сервер.
     *
     * @return идентификатор завершения отправки данных.
     */
    internal suspend fun syncLearn(): Boolean {
        // Each sync method returns true whether the module was skipped or its data was sent, so
        // the result carries no failure information.
        if (!moduleAvailabilityProvider.isModuleAvailable("trainings")) return true
        learnSendRepository.sendData<Any>()
        return true
    }

    internal suspend fun syncLearnPrograms(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("learning_programs")) return true

        // Repositories are sent one after another, in the order the configuration lists them.
        getProgramRepositoryList().forEach {
            it.sendStatistics()
        }
        return true
    }

    /**
     * Отправка статистики "Аттестация" на сервер.
     *
     * @return идентификатор завершения отправки данных.
     */
    internal suspend fun syncAttestation(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("evaluations")) return true
        attestation.sendStatistic()
        return true
    }

    internal suspend fun syncInfo(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("infos")) return true
        info.sendData<Any>()
        return true
    }

    internal suspend fun syncCompetencies(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) return true
        competencies.sendStatistic()
        return true
    }

    internal suspend fun syncBlockingMessage(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("messages")) return true
        blockingMessage.sendData()
        return true
    }

    /**
     * Unlike the other sync methods, favorites are sent without a module availability check.
     */
    internal suspend fun syncFavorites(): Boolean {
        favoritesRepository.sendData<Any>()
        return true
    }

    override fun sync(listener: FullSyncListener) {
        // Example: connected and inProgress false, so the flag becomes true and one coroutine is
        // launched. A second call before the flag is cleared does nothing, and its listener is not
        // notified.
        if (networkStateProvider.isConnected()) {
            if (!inProgress) {
                this.inProgress = true
                launch(coroutineContext, block = FullSynchronizationServiceSyncClosure(this, listener))
            }
        } else {
            // Offline, a state refresh is requested, and the error goes only to the listener
            // passed in, not to the registered listeners.
            refreshUpdateState()
            listener.onSyncError()
        }
    }
}
