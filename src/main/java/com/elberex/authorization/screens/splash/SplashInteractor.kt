/*
 * Answers the checks a splash flow needs: whether an access token exists with no pending
 * verification, access code and license state, connectivity, restart need and app version. Most
 * methods pass straight through to the injected storages and services. Configuration and module
 * updates, the last-build check and startup content loading are suspend calls. loadData turns a
 * callback-based sync listener into one suspend call. This class enforces no call order. Four
 * dependencies come lazily from the application assembly instead of the constructor.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.core.utils.StringUtils
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CompletableDeferred
import javax.inject.Inject

class SplashInteractor @Inject constructor(
    private val authInteractorService: AuthRetrofitInteractorService,
    @AppVersion private val appVersion: String,
    private val contextInteractorService: AuthContextInteractorService,
    private val authStorage: AuthStorage,
    private val configurationManager: ConfigurationManager,
    private val verificationStorage: UserVerificationStorage,
    @IsAppFromMarket private val isAppFromMarket: Boolean,
    private val licenseStorage: LicenseStorage
) : Interactor() {

    /**
     * Resolved from the application assembly on first access, so the lookup happens only when
     * checkUpdate first runs.
     */
    private val companyIdProvider: CompanyIdProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    }

    /**
     * Named Boolean lookup keyed by the IsUnitedBuild annotation. Like the other lazy fields, it
     * is fetched once and cached.
     */
    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.java,
            IsUnitedBuild::class.java
        )
    }
    private val apiUpdate: UpdateApiServices by lazy {
        BaseApp.getApplication().assembly.getInstance(
            UpdateApiServices::class.java
        )
    }
    private val contentService: StartupContentLoadService by lazy {
        BaseApp.getApplication().assembly.getInstance(
            StartupContentLoadService::class.java
        )
    }

    /**
     * Проверка, необходимо ли выполнить перезапуск приложения
     */
    fun isApplicationRestartNeeded(): Boolean = contextInteractorService.isApplicationRestartNeeded()

    /**
     * @return true если у пользователя есть авторизационный токен и
     * не требуется верификация, иначе false
     */
    fun isUserDataActualAndValid(): Boolean = hasAccessToken() && !verificationStorage.needVerify()

    /**
     * @return true если код доступа к компании не введён. False если код доступа к компании уже введён
     */
    fun isAccessCodeNeeded(): Boolean = licenseStorage.isAccessCodeNeeded()

    /**
     * @return true если пользователь принял лицензионное соглашение, иначе false.
     */
    fun isLicenseAccepted(): Boolean = licenseStorage.isLicenseAccepted()

    /**
     * @return true если интернет доступен иначе false.
     */
    fun isOnline(): Boolean = contextInteractorService.isOnline()

    /**
     * @return текущая версия приложения.
     */
    fun getCurrentVersion(): String = appVersion

    /**
     * Обновление конфигурации.
     */
    suspend fun updateConfiguration() {
        configurationManager.updateConfiguration()
    }

    /**
     * Обновление конфигурации по ID.
     */
    suspend fun updateConfiguration(id: Int) {
        configurationManager.updateConfiguration(id)
    }

    /**
     * Обновление модулей.
     */
    suspend fun updateModules() {
        configurationManager.updateModules()
    }

    /**
     * Sends the current company id and both build flags to getLastBuild and returns its wrapped
     * response unchanged.
     */
    suspend fun checkUpdate(): BaseElberexBean<UploadUrlDto, Any> {
        return apiUpdate.getLastBuild(
            companyIdProvider.get(),
            isAppFromMarket,
            isUnitedBuild
        )
    }

    suspend fun loadData(listener: (Int, Int) -> Unit) {
        // Finishes only when onComplete or onError fires, which lets this suspend function wait
        // for the callback-based load.
        val job = CompletableDeferred<Boolean>()
        contentService.load(object : SyncProgressListener {
            override fun onStart() {}

            override fun onProgress(state: SyncState) {
                // The first value passed is one less than synchronizedModules. A state with 3 of 5
                // modules synchronized reaches the listener as (2, 5).
                listener.invoke(state.synchronizedModules - 1, state.totalModules)
            }

            override fun onComplete() {
                job.complete(true)
            }

            override fun onError(e: Exception) {
                // Makes the await below rethrow this exception to the caller of loadData.
                job.completeExceptionally(e)
            }
        })
        // Suspends until the listener completes the deferred. If neither onComplete nor onError is
        // called, this waits until the coroutine is cancelled.
        job.await()
    }

    fun getCurrentCompanyId(): Int {
        return authStorage.getCurrentCompanyId()
    }

    private fun hasAccessToken(): Boolean {
        // A token for which StringUtils.isEmpty is true counts as absent. isUserDataActualAndValid
        // then returns false without asking verificationStorage, because && short-circuits.
        return !StringUtils.isEmpty(authStorage.getAccessToken())
    }

    /**
     * Reports whether a configuration is already stored, without loading one.
     */
    fun hasConfig(): Boolean {
        return configurationManager.hasConfiguration()
    }
}
