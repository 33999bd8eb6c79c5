/*
 * Serves as the application class: it wires startup, reacts to app-wide events and routes incoming
 * deep links. initialize runs the base setup and then the download, mobile-service, event-bus,
 * configuration-listener and background-work setup in that order. onEvent passes access-code and
 * update events to the router of the current module, and turns a logout event into clearing stored
 * session data and restarting. startAppFromDeeplink chooses how to handle a link from the login
 * state, the united-build flag, whether the core activity is visible and whether a MainActivity
 * task exists. It either routes in place, relaunches MainActivity or hands off to the base
 * launcher. isCoreActivityVisible is kept in step by coreActivityShowed and coreActivityHided, and
 * isTransitionToAnotherCompany carries a company switch from one deep-link launch to the next.
 */
package com.elberex

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri.parse
import android.os.Build
import android.util.Log

import androidx.multidex.MultiDex
import androidx.work.Configuration

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.isNumber
import com.elberex.core.app.BaseApp
import com.elberex.core.app.RestartIntent
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.listeners.IntercomConfigurationListener
import com.elberex.core.services.configuration.listeners.MyTeamAccessConfigurationListener
import com.elberex.core.services.configuration.listeners.SupportServicesConfigurationListener
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.dependencies.MobileServicesDependencyContainer
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.modules.MainModule
import com.elberex.modules.ModuleArguments
import com.elberex.providers.ApplicationDependenciesProvider
import com.elberex.providers.DependenciesProvider
import com.elberex.screens.assembly.Assembly
import com.elberex.services.DefaultDownloadNotifictionHandler
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.DownloadsProgressListener
import com.elberex.services.WorkManagerScheduler
import com.elberex.services.mobile_services.domain.usecase.InitMobileServiceUseCase
import com.elberex.view.MainActivity
import com.google.gson.internal.LinkedTreeMap

import okhttp3.OkHttpClient

class ElberexApp: BaseApp(), AppEventListener, Configuration.Provider {
    companion object {
        /**
         * Extra key set to true on the launcher intent when a logged-out user opens a link in a
         * united build; in that case the link is left unconverted, whereas the non-united branch
         * converts it at once.
         */
        const val POST_CONVERT: String = "postConvert"
        /**
         * Extra key set to true on the MainActivity intent when a link points to another company
         * while a MainActivity task is already running.
         */
        const val TO_ANOTHER_COMPANY = "toAnotherCompany"
    }

    /**
     * Changed only through coreActivityShowed and coreActivityHided; startAppFromDeeplink reads it
     * to choose between routing inside the visible UI and launching MainActivity.
     */
    var isCoreActivityVisible = false
        private set

    /**
     * Set after a company switch is fired on the event bus. While it is true, the next logged-in
     * united-build link skips the company check, loses its data, goes through the base launch and
     * resets the flag.
     */
    private var isTransitionToAnotherCompany = false

    override fun initialize() {
        super.initialize()
        initDownloads()
        initServices()
        appEventBus.addListener(this)

        // The three listeners are added before notifyConfigurationChanged is called, so they are
        // already registered when it runs.
        getApplication().assembly.getInstance(ConfigurationManager::class.java).apply {
            addOnConfigurationChangeListener(SupportServicesConfigurationListener())
            addOnConfigurationChangeListener(IntercomConfigurationListener())
            addOnConfigurationChangeListener(MyTeamAccessConfigurationListener())
            notifyConfigurationChanged()
        }
        WorkManagerScheduler().schedule()
    }

    override fun getStartModuleId(): Int {
        return 43770
    }

    /**
     * WorkManager obtains its configuration here because the class implements
     * Configuration.Provider; messages at DEBUG level and above are logged.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(Log.DEBUG)
            .build()
    }

    private fun initServices(){
        InitMobileServiceUseCase().execute(
            null
        )
    }
    override fun prepareOkHttpBuilder(): OkHttpClient.Builder {
        return super.prepareOkHttpBuilder()
    }

    /**
     * Access-code and update events act only when the top-level router's current item is an
     * ElberexModule whose own router is a BaseRouter; otherwise they are dropped with no effect.
     * Logout is handled whatever screen is current.
     */
    override fun onEvent(event: AppEvent) {
        val router = moduleManager.router
        val currentItem = router.currentItem
        if (event is CoreEvents.AccessCodeNeeded) {
            if (currentItem is ElberexModule<*, *>) {
                val childRouter = currentItem.router
                if (childRouter is BaseRouter) {
                    // The check compares exact classes, so only an AccessLogError instance itself
                    // takes this branch; any other payload is cast to a Gson map.
                    if (event.errorLog.javaClass == AccessLogError::class.java) {
                        val log = event.errorLog as AccessLogError
                        childRouter.startAccessNeededScreen(
                            AccessCodeScreenArguments(
                                log.attempts,
                                log.expires_in
                            )
                        )
                    } else {
                        // Error log arrived as a raw Gson map with numeric values
                        val logMap =
                            event.errorLog as LinkedTreeMap<String, Double?>
                        // A missing key or null value becomes 0. Gson keeps numbers as Double, so
                        // 3.0 attempts gives 3, while 2.9 would give 2 because toInt truncates.
                        childRouter.startAccessNeededScreen(
                            AccessCodeScreenArguments(
                                logMap["attempts"]?.toInt() ?: 0,
                                logMap["expires_in"]?.toInt() ?: 0
                            )
                        )
                    }
                }
            }
        } else if (event is CoreEvents.NeedUpdateApplication) {
            if (currentItem is ElberexModule<*, *>) {
                val childRouter = currentItem.router
                if (childRouter is BaseRouter) {
                    // Opens the update screen with a null first argument and true as the flag.
                    childRouter.startUpdateScreen(null, true)
                }
            }
        } else if (event is CoreEvents.Logout) {
            logout(event.deeplink)
        }
    }

    /**
     * Tokens are set to empty strings rather than removed, and oldCompanyId keeps the company
     * active at logout. The stored configuration is deleted only in a united build. RestartIntent
     * is started last, after profile data, Intercom and the video conference are shut down, and
     * carries the deeplink that came with the event.
     */
    private fun logout(deeplink: String?) {
        getApplication().assembly.getInstance(AuthStorage::class.java).apply {
            accessToken = ""
            refreshToken = ""
            oldCompanyId = currentCompanyId
        }
        getApplication().assembly.getInstance(LicenseStorage::class.java).deleteConfig()
        if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
            getApplication().assembly.getInstance(ConfigurationManager::class.java).deleteConfiguration()
        }
        getApplication().assembly.getInstance(ProfileDataProvider::class.java).dropData()
        getApplication().assembly.getInstance(IntercomActionsProvider::class.java).logOut()
        getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference.stopWork()
        startActivity(RestartIntent(deeplink))
    }

    /**
     * Registers one notification handler for each of four downloadable types plus one progress
     * listener. They are added inside the callback passed to init, so they attach once a binder is
     * handed over.
     */
    private fun initDownloads() {
        inject(DownloadServiceProvider::class.java).init { binder: DownloadServiceBinder ->
            binder.addNotificationHandler(
                DefaultDownloadNotifictionHandler(
                    this@ElberexApp,
                    QualityDownloadable::class.java
                )
            )
            binder.addNotificationHandler(
                DefaultDownloadNotifictionHandler(
                    this@ElberexApp,
                    TrainingDownloadable::class.java
                )
            )
            binder.addNotificationHandler(
                DefaultDownloadNotifictionHandler(
                    this@ElberexApp,
                    InfoDownloadable::class.java
                )
            )
            binder.addNotificationHandler(
                DefaultDownloadNotifictionHandler(
                    this@ElberexApp,
                    AttestationDownloadable::class.java
                )
            )
            binder.addProgressListener(DownloadsProgressListener())
        }
    }

    /**
     * A position saved before an update overrides the launcher intent's link. Without any link the
     * method goes straight to the base launch. A logged-out user's link is only prepared here and
     * then passed to the base launch. A logged-in user's link is handled here, and the launcher is
     * finished except on the two company-switch paths, which return early.
     */
    override fun startAppFromDeeplink(launcherActivity: Activity) {
        val tActivity: Activity = launcherActivity
        val intent = launcherActivity.intent
        val position = getApplication().assembly
            .getInstance(RestartImportantDataStorage::class.java)
            .getCurrentPositionBeforeUpdate()
        // A non-empty saved position replaces whatever data the launcher intent carried.
        if (position.isNotEmpty()){
            intent.data = parse(position)
        }
        if (intent.dataString != null){
            if (isLoggedIn()){
                getApplication().assembly.getInstance(DeeplinkProcessing::class.java).runDeeplinkProcessing()
                // If the visible screen is a BlockingMessageScreen, it is allowed to go back and
                // is sent back, so the link's destination is not left behind it.
                if (isCoreActivityVisible && moduleManager.router != null &&
                    moduleManager.router.currentItem != null) {
                    val item: ElberexModule<*, *>? = (moduleManager.router.currentItem as? ElberexModule<*, *>)
                    if (item != null && item.router != null && item.router.currentScreen != null
                        && item.router.currentScreen is BlockingMessageScreen
                    ) {
                        (item.router.currentScreen as BlockingMessageScreen).canGoBack = true
                        (item.router.currentScreen as BlockingMessageScreen).presenter.back()
                    }
                }
                val data = launcherActivity.intent.data
                if (data != null) {
                    val uri = data.toString()
                    val webUrlConverter = inject(WebUrlConverter::class.java)
                    if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
                        val configuration = getApplication().assembly.getInstance(ConfigurationManager::class.java)
                        val companyId = configuration.configuration.branding?.companyId
                        // In a united build the first path segment is read as a company id; a
                        // non-numeric segment never counts as a company switch, and neither does a
                        // link with no path segments.
                        val incomingCompanyId = Url(uri).pathSegments.getOrNull(0)
                        // The link points to a different company than the current one
                        if (companyId != null
                            && incomingCompanyId != null && incomingCompanyId.isNumber()
                            && companyId != incomingCompanyId.toInt()
                            && !isTransitionToAnotherCompany
                        ) {
                            // With a MainActivity task present, MainActivity is brought up with
                            // CLEAR_TOP and the unconverted link. The return skips the finish call
                            // at the end, so the launcher activity is left open.
                            if (isActivityRunning(MainActivity::class.java)) {
                                val mainIntent = Intent(this, MainActivity::class.java)
                                // This extra goes on the launcher intent, not on mainIntent; only the
                                // company-switch flag and the link travel to MainActivity.
                                intent.putExtra("module_id", MainModule.MODULE_ID)
                                mainIntent.putExtra(TO_ANOTHER_COMPANY, true)
                                mainIntent.data = parse(uri)
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                launcherActivity.startActivity(mainIntent)

                                return
                            } else {
                                // With no MainActivity task, the switch is fired on the UI thread
                                // as a ToAnotherCompany event and the flag is set. The launcher
                                // activity is not finished on this path either.
                                getApplication().assembly.getInstance(AppEventBus::class.java).fireEventOnUiThread(
                                    CoreEvents.ToAnotherCompany(uri, true))
                                isTransitionToAnotherCompany = true
                                return
                            }
                        }
                        // The flag makes the company switch take effect once. This launch drops
                        // the link and starts normally, and the flag is cleared after the base
                        // launch returns.
                        if (isTransitionToAnotherCompany) {
                            launcherActivity.intent.data = null
                            super.startAppFromDeeplink(launcherActivity)
                            isTransitionToAnotherCompany = false
                            return
                        }
                    }
                    // There are three cases. With the core activity visible, the link is converted
                    // as OPENED_APP and routed in place. With a MainActivity task but no visible
                    // core activity, it is converted as MINIMIZED_APP and MainActivity is
                    // relaunched with ACTION_VIEW. Otherwise it is converted as KILLED_APP,
                    // written back to the launcher intent and passed to the base launch.
                    if (isCoreActivityVisible) {
                        val url = webUrlConverter.convert(uri, ApplicationState.OPENED_APP)
                        moduleManager.route(url.stringUrl)
                    } else {
                        if (isActivityRunning(MainActivity::class.java)) {
                            val url = webUrlConverter.convert(uri, ApplicationState.MINIMIZED_APP)
                            val mainIntent = Intent(this, MainActivity::class.java)
                            intent.putExtra("module_id", MainModule.MODULE_ID)
                            mainIntent.data = parse(url.stringUrl)
                            mainIntent.action = Intent.ACTION_VIEW
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            launcherActivity.startActivity(mainIntent)
                        } else {
                            val urlPath = webUrlConverter.convert(uri, ApplicationState.KILLED_APP).stringUrl
                            val url = parse(urlPath)
                            intent.putExtra("module_id", MainModule.MODULE_ID)
                            intent.data = url
                            launcherActivity.intent = intent
                            super.startAppFromDeeplink(launcherActivity)
                        }
                    }
                }
                // Reached by every logged-in path except the two company-switch returns, including
                // when the intent data turned out to be null.
                launcherActivity.finish()
                return
            } else {
                // Logged out, a united build only tags the intent with POST_CONVERT. Other builds
                // convert the link as KILLED_APP now; both then fall through to the base launch
                // below.
                if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
                    if (intent.data != null) {
                        intent.putExtra(POST_CONVERT, true)
                        launcherActivity.setIntent(intent)
                    }
                } else {
                    if (intent.data != null) {
                        val uri = intent.data.toString()
                        val url = parse(inject(WebUrlConverter::class.java).convert(uri, ApplicationState.KILLED_APP).stringUrl)
                        intent.data = url
                        tActivity.intent = intent
                    }
                }
            }
        }

        super.startAppFromDeeplink(launcherActivity)
    }

    /**
     * The second path segment is taken as the section. Example: segments ["12", "courses"] give
     * "courses", while ["news"] or no segments give "dashboard". An intent without data gets the
     * base result for null.
     */
    override fun getModuleArguments(intent: Intent?): ModuleArguments? {
        if (intent != null && intent.data != null) {
            val uri = intent.data.toString()
            val url = Url(uri)
            val pathSegments = url.pathSegments
            val pathSegment = "dashboard"
            val section = if (pathSegments.size > 1){
                pathSegments[1]
            }else{
                pathSegment
            }
            return MainModuleArguments(section, url.stringUrl, intent)
        }
        return super.getModuleArguments(null)
    }

    /**
     * Base dependencies are added first, then the application, general and mobile-services
     * containers, in that order.
     */
    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        assembly.addDependencyContainer(ApplicationDependenciesProvider(this).get())
        assembly.addDependencyContainer(DependenciesProvider().get())
        assembly.addDependencyContainer(MobileServicesDependencyContainer().get())
    }

    fun coreActivityHided() {
        isCoreActivityVisible = false
    }

    fun coreActivityShowed() {
        isCoreActivityVisible = true
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs after super.attachBaseContext, once the base context is set.
        MultiDex.install(this)
    }

    /**
     * Logged in means the stored user exists and has a non-empty login. A united build also
     * requires a branding companyId in the current configuration.
     */
    private fun isLoggedIn(): Boolean {
        val currentUser = getApplication().assembly.getInstance(UserStorage::class.java).user
        var loggedIn = false
        if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
            val configuration = getApplication().assembly.getInstance(ConfigurationManager::class.java)
            val companyId = configuration.configuration.branding?.companyId
            if (companyId != null && currentUser != null && currentUser.login.isNotEmpty()) {
                loggedIn = true
            }
        } else {
            if (currentUser != null && currentUser.login.isNotEmpty()) {
                loggedIn = true
            }
        }
        return loggedIn
    }

    /**
     * Matches the class name of each task's base activity against activityClass. From Android M it
     * walks this app's appTasks, and before that getRunningTasks. Any exception is printed and the
     * result is false, as it also is when no ActivityManager is available.
     */
    private fun isActivityRunning(activityClass: Class<out Activity?>): Boolean {
        try {
            @Suppress("DEPRECATION")
            val activityManager: ActivityManager? =
                getSystemService(ACTIVITY_SERVICE) as? ActivityManager
            if (activityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val tasks: List<ActivityManager.AppTask> = activityManager.appTasks
                    for (task in tasks) {
                        if (task.taskInfo.baseActivity?.className == activityClass.name) {
                            return true
                        }
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val tasks: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(Int.MAX_VALUE)
                    for (task in tasks) {
                        @Suppress("DEPRECATION")
                        if (task.baseActivity?.className == activityClass.name) {
                            return true
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }
}
