/*
 * Runs the splash screen through a start-up sequence kept in SplashPresenterState. Each call to
 * processCurrentStep asks the state for its next step, then either routes away or starts work
 * whose completion calls processCurrentStep again. Config, data and update loading run as
 * coroutines on the main dispatcher, and the data, update and one-time user-storage work are
 * handed to closure objects that receive this presenter. showed seeds the state's restart, config
 * and user-data flags, then posts the first step.
 */
package com.elberex.authorization.screens.splash

import android.os.Handler
import android.os.Looper

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.Url
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.UpdateException
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.synchronization.SynchronizationException
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Display a splash screen for user and initiate start load procedure.
 */
class SplashPresenter : Presenter<AuthRouter, SplashAndroidView, SplashInteractor, SplashArguments>(),
    CoroutineScope {

    /**
     * Dependencies are resolved from the application assembly when the presenter is constructed,
     * except the two lazy ones below, which are resolved on first access.
     */
    internal val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    internal val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    internal val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val updateRuleProvider: UpdateRuleProvider = BaseApp.getApplication().assembly.getInstance(
        UpdateRuleProvider::class.java
    )
    private val intercomActionProvider: IntercomActionsProvider = BaseApp.getApplication().assembly.getInstance(
        IntercomActionsProvider::class.java
    )
    internal val restartStore = BaseApp.getApplication().assembly.getInstance(
        RestartImportantDataStorage::class.java
    )
    internal val whatsNewController: WhatsNewController = BaseApp.getApplication().assembly.getInstance(
        WhatsNewController::class.java
    )
    internal val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(
        AuthStorage::class.java
    )
    internal val tracker: AuthAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    }
    internal val apiEnvironmentHashProvider: ApiEnvironmentHashProvider by lazy {
        // First touched inside loadConfig's IO block, so its lookup happens on an IO thread.
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }
    /**
     * Replaced by a fresh instance in showed unless an access code or licence acceptance is still
     * pending, in which case the previous progress is kept.
     */
    internal var state = SplashPresenterState()
    private val rateAppService: RateAppService =
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    /**
     * The getter builds a new Job on every read, so each launch runs under its own Job on the main
     * thread and is not tied to the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    internal fun isTokenException(error: Throwable): Boolean =
        error is CodeException && error.code == ErrorCodes.AUTH_TOKEN_INVALID

    /**
     * Any of the three access-code codes counts, whether the code is needed, wrong or out of
     * attempts.
     */
    internal fun isAccessCodeException(error: Throwable): Boolean =
        error is CodeException && error.code in listOf(ErrorCodes.ACCESS_CODE_NEEDED, ErrorCodes.ACCESS_CODE_WRONG, ErrorCodes.ACCESS_CODE_NO_ATTEMPTS)

    internal fun isNeedUpdateApplication(error: Throwable): Boolean =
        error is CodeException &&
                error.code == ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION

    internal fun isSyncCodeException(error: Throwable): Boolean =
        error is SynchronizationException

    init {
        // Fired as soon as the presenter is constructed, before any view callback.
        eventBus.fireEventOnUiThread(CoreEvents.AccessCodeScreenExit())
    }

    override fun viewCreated() {
        super.viewCreated()
        rateAppService.verifyUserCanRateApp(view.activity)
        // onNegativeEvent is called only while lastDateOfNegativeEvent still reads 0L.
        if (rateAppService.lastDateOfNegativeEvent == 0L) {
            rateAppService.onNegativeEvent()
        }
    }

    override fun showed() {
        super.showed()
        view.showCircleProgress()
        // The bare state expression does nothing, so this branch keeps the existing state object.
        if (interactor.isAccessCodeNeeded() || !interactor.isLicenseAccepted()) {
            state
        } else {
            state = SplashPresenterState()
        }
        state.setApplicationRestartNeeded(interactor.isApplicationRestartNeeded())
        state.setConfigPresence(arguments.hasConfig)
        state.setUserDataValid(interactor.isUserDataActualAndValid())
        // Posting defers the first step until after showed has returned, instead of running it
        // inside the view callback.
        Handler(Looper.getMainLooper()).post {
            processCurrentStep()
        }
    }

    internal fun startMainScreen() {
        if (BaseApp.getApplication().assembly.getNamedInstance(
                Boolean::class.java, IsUnitedBuild::class.java
            )
        ) {
            // Company id 0 sends a united build to the URL login screen. Any other id goes to the
            // combined united login.
            if (interactor.getCurrentCompanyId() == 0) {
                router.startUnitedUrlLoginScreen()
            } else {
                router.startUnitedAndLoginScreen()
            }
        } else {
            router.startLoginScreen()
        }
    }

    internal fun processCurrentStep() {
        when (state.getNextStep()) {
            SplashPresenterState.Steps.GET_CONFIG -> {
                if (!userStorage.isLoggedIn) {
                    view.showCircleProgress()
                } else {
                    // Logs Intercom out before refreshing credentials, so the refresh starts from
                    // a logged-out session.
                    updateIntercomFields()
                }
                if (BaseApp.getApplication().assembly.getNamedInstance(
                        Boolean::class.java, IsUnitedBuild::class.java
                    )
                ) {
                    val deepLink = arguments?.deeplink
                    if (deepLink != null) {
                        if (interactor.isOnline()) {
                            // The first path segment of the deep link must parse as an integer
                            // company id; a non-numeric or empty path is no company switch, so the
                            // start goes on as without a link.
                            val companyId = Url(deepLink).pathSegments.firstOrNull()?.toIntOrNull()
                            // Example: a link whose path starts with 42 loads config for company
                            // 42. A link with a text first segment falls back to the stored
                            // company id, or to the URL login screen when that id is 0.
                            if (companyId != null) {
                                loadConfig(companyId)
                            } else if (interactor.getCurrentCompanyId() == 0) {
                                router.startUnitedUrlLoginScreen()
                            } else {
                                loadConfig(interactor.getCurrentCompanyId())
                            }
                        } else {
                            // With a deep link but no connection, the link is dropped and the user
                            // picks the server by URL.
                            router.startUnitedUrlLoginScreen()
                        }
                    } else if (interactor.getCurrentCompanyId() == 0) {
                        router.startUnitedUrlLoginScreen()
                    } else {
                        loadConfig(interactor.getCurrentCompanyId())
                    }
                } else {
                    loadConfig()
                }
                // loadConfig only launches a coroutine, so this runs before the config request
                // finishes. It runs on every branch above, including those that route away.
                updateUserStorage()
            }
            SplashPresenterState.Steps.LOGIN -> {
                startMainScreen()
            }

            SplashPresenterState.Steps.LOAD_DATA -> {
                // The default of 900 makes a missing key count as an old version. Example: a
                // missing key or a stored 910 fires DataDrop, while 911 skips it.
                if (store.getInt("last_version_before_update", 900) <= 910) {
                    eventBus.fireEvent(CoreEvents.DataDrop())
                }
                loadData()
            }
            SplashPresenterState.Steps.LOAD_UPDATE -> loadUpdate()
            SplashPresenterState.Steps.DONE -> {
                checkLocaleChanged()
                if (state.isUpdatePresent()) {
                    router.startUpdateScreen(state.getUpdate())
                } else {
                    router.startMainModule()
                }
                // Progress is hidden only on the final step. Earlier steps leave it showing while
                // work continues.
                view.hideCircleProgress()
            }
            else -> {
            }
        }
    }

    private fun updateUserStorage() {
        if (!userStorage.isBiometricWasShownOptionReset) {
            launch(block = SplashPresenterUpdateUserStorageClosure(this))
            // Set right after the launch rather than on completion, so later starts skip the
            // closure whatever its outcome.
            userStorage.isBiometricWasShownOptionReset = true
        }
    }

    private fun updateIntercomFields() {
        intercomActionProvider.logOut()
        intercomActionProvider.updateUserCredentionals()
    }

    private fun checkLocaleChanged() {
        // Only resets the flag once it has been read as true.
        if (store.getBoolean("locale_changed")) {
            store.setBoolean("locale_changed", false)
        }
    }

    /**
     * Try to load config and if success then continue loading procedure.
     */
    fun loadConfig(id: Int? = null) {
        launch(coroutineContext) {
            // Read before the request, so a failure can tell whether an earlier config exists to
            // fall back on.
            val hasConfig = interactor.hasConfig()
            try {
                state.setConfigPresence(hasConfig)
                // The network update and the hash generation both run off the main thread. Control
                // returns to Main for the event and the next step.
                withContext(Dispatchers.IO) {
                    if (id != null) {
                        interactor.updateConfiguration(id)
                    } else {
                        interactor.updateConfiguration()
                    }
                    apiEnvironmentHashProvider.generateApiHashPart()
                }
                eventBus.fireEventOnUiThread(
                    CoreEvents.ApplicationResumed()
                )
                processCurrentStep()
            } catch (e: Throwable) {
                if (isAccessCodeException(e)) {
                    // Access-code and update-required errors end the coroutine without advancing
                    // the step, and no screen is opened from here.
                    return@launch
                }

                if (isNeedUpdateApplication(e)) {
                    return@launch
                }

                if (isSyncCodeException(e) || isTokenException(e)) {
                    // Synchronization and invalid-token errors skip the remaining steps and open
                    // the login screen.
                    return@launch startMainScreen()
                }

                // Any other error continues with the cached config if one existed, otherwise it
                // shows the config error.
                if (hasConfig) {
                    processCurrentStep()
                } else {
                    view.showConfigLoadingError()
                }
            }
        }
    }

    private fun loadData() {
        // Must run before the data closure, so the stored user has a positive id when loading
        // starts.
        checkUserIdAndWriteIfNeeded()
        launch(coroutineContext, block = SplashPresenterLoadDataClosure(this))
    }

    internal fun processSyncError(error: Throwable) {
        error.printStackTrace()
        view.messageSomeDataNotLoaded()
        val isExceptionStopsSync = isExceptionStopsSync(error)
        // The errors flag, the stop flag and syncDone are all recorded before processCurrentStep,
        // so the next step reflects this failed sync.
        state.onErrorsInSync()

        state.setShouldStopSync(
            isExceptionStopsSync)

        state.syncDone()
        processCurrentStep()
    }

    private fun isExceptionStopsSync(error: Throwable): Boolean {
        var isExceptionStopsSync = false

        when (error) {
            is UpdateException -> isExceptionStopsSync = error.shouldStopSync()
            is SynchronizationException -> isExceptionStopsSync = error.shouldStopSync()
        }

        // Only the direct cause is checked, and when it is one of the two types its verdict
        // overrides the outer one. Example: a SynchronizationException wrapping an UpdateException
        // returns the UpdateException's shouldStopSync.
        val cause = error.cause
        cause?.let {
            when (cause) {
                is UpdateException -> isExceptionStopsSync = cause.shouldStopSync()
                is SynchronizationException -> isExceptionStopsSync = cause.shouldStopSync()
            }
        }
        // False for any error where neither the error nor its cause is one of the two types.
        return isExceptionStopsSync
    }

    private fun checkUserIdAndWriteIfNeeded() {
        val user = userStorage.user
        // A non-positive id is replaced by the integer stored under SP_PREVIOUS_ID. Every other
        // user field is copied unchanged.
        if (user.id <= 0) {
            userStorage.saveUser(
                User(
                    store.getInt("SP_PREVIOUS_ID"), user.login, user.firstName,
                    user.lastName, user.email, user.phone, user.avatar, user.groups, user.role,
                    user.isEmailVerified, user.allowSkipMaterials, user.chief
                )
            )
        }
    }

    private fun loadUpdate() {
        // Only SHOULD_UPDATE launches the update closure. Any other rule marks the update step
        // done with no update and advances at once.
        if (updateRuleProvider.get() == UpdateRule.SHOULD_UPDATE) {
            launch(block = SplashPresenterLoadUpdateClosure(this))
        } else {
            state.updateDone(null)
            processCurrentStep()
        }
    }

}
