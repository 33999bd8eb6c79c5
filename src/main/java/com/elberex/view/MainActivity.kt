/*
 * MainActivity is the app's main container activity: it hosts module screens, the side drawer and
 * the toolbar, and turns deep links into module routes. onCreate registers it on the app event
 * bus, sets up the exit item, orientation, event listeners, logo and share helper, then treats the
 * launch intent as a new intent. A link flagged for another company asks the user to confirm a
 * logout; any other link with data goes to the module manager's route. Each module switch pauses
 * and hides the outgoing screen and attaches navigation controllers to the new router. Start/stop,
 * resume/pause and create/destroy each add and later remove their own listeners and bindings.
 */
package com.elberex.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.RestartIntent
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.core.navigation.controllers.BlockinMessageShowingController
import com.elberex.core.navigation.controllers.IntercomAlertingController
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.LogoController
import com.elberex.event.listener.AccessDeniedListener
import com.elberex.event.listener.BlockingMessageEventListener
import com.elberex.event.listener.CompanyDisabledListener
import com.elberex.event.listener.MaintenanceListener
import com.elberex.event.listener.OutOfMemoryListener
import com.elberex.event.listener.RestartListener
import com.elberex.modules.ExitModuleDescription
import com.elberex.modules.MainModule
import com.elberex.modules.Module
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController
import com.elberex.services.mobile_services.domain.usecase.SendPushTokenUseCase
import com.elberex.view.menu.DrawerMenuController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.ArrayList

/**
 * The activity stays registered for its own onEvent from onCreate to onDestroy, while the
 * listeners in eventListeners are registered only between onStart and onStop.
 */
class MainActivity : ContainerActivity(), AppEventListener {

    private lateinit var authStorage: AuthStorage
    private val intercomAlertingController = IntercomAlertingController()
    private var logoController: LogoController? = null
    private var activityService: ElberexApiService? = null
    private var eventListeners: List<AppEventListener>? = null
    private var drawerMenuController: DrawerMenuController? = null
    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    /**
     * Non-null while a logout confirmation dialog built here is pending; onEvent checks it so that
     * only one dialog is shown per event, while onNewIntent replaces it without checking.
     */
    private var builder: AlertDialog.Builder? = null
    /**
     * dispatchKeyEvent consumes the volume keys only while this manager has at least one listener.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager = BaseApp
        .getApplication()
        .assembly
        .getInstance(VolumeStateChangeManager::class.java)
    private var currentModule: ElberexModule<*, *>? = null
    /**
     * Resolved lazily, on the first check for a pending blocking message.
     */
    private val blockingMessageDataStorage by lazy {
        BaseApp
            .getApplication()
            .assembly
            .getInstance(BlockingMessageDataStorage::class.java)
    }

    /**
     * The same listener instance is handed to BlockinMessageShowingController and to
     * BlockingMessageEventListener; either one opens the blocking screen only when the storage
     * holds a message.
     */
    private val blockingMessageListener = object : BlockingMessageShowListener {
        override fun startBlockingMessageScreen() {
            if (blockingMessageDataStorage.hasBlockingMessage()) {
                startBlockingMessage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered first, so a ToAnotherCompany event fired during the remaining setup already
        // reaches onEvent.
        eventBus.addListener(this)
        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

        // setupExitModule calls a method on the found view, so the layout must already be inflated
        // when super.onCreate returns.
        setupExitModule()
        lockOrientation()
        setupEventListeners()
        setupLogoController()
        setupShareHelper()

        activityService = BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)
        // The launch intent goes through the same path as later intents, so a link that starts the
        // activity is handled like one that arrives while it is running.
        intent?.let { onNewIntent(it) }
    }

    override fun bindView() {
        super.bindView()
        activityContainer = findViewById(R.id.transparent_container)
    }

    override fun onPause() {
        super.onPause()
        val fullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        // Paired with onResume, so the drawer receives full-sync updates only while the activity
        // is in the foreground.
        drawerMenuController?.let { fullSyncService.removeListener(it) }
    }

    override fun onResume() {
        super.onResume()
        val fullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        drawerMenuController?.let { fullSyncService.addListener(it) }
    }

    /**
     * For a volume key, both the down and the up event return true, but only the down event
     * notifies. One press therefore gives exactly one notification, and the key is not passed on
     * to the system while someone is listening.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        return if (volumeStateChangeManager.listeners.isNotEmpty()) {
            when(event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_DOWN)
                    }
                    true
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_UP)
                    }
                    true
                }
                else -> super.dispatchKeyEvent(event)
            }
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    private fun getElberexApplication(): ElberexApp {
        return BaseApp.getApplication() as ElberexApp
    }

    override fun onDestroy() {
        logoController?.detachActivity()
        // Clears the activity reference that setupShareHelper gave the share helper.
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java).fromActivity(null)
        eventBus.removeListener(this)
        super.onDestroy()
    }

    override fun setCurrentModule(module: ScreenModule<*,*>?) {
        // A module that is not an ElberexModule sets currentModule to null, and the view container
        // is then not passed to it.
        currentModule = module as? ElberexModule<*,*>
        super.setCurrentModule(module)
    }

    private fun setupLogoController() {
        logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
        logoController?.attachActivity(this)

        // Tablets show the company logo and phones hide it, using the same is_tablet flag as
        // lockOrientation.
        if (resources.getBoolean(R.bool.is_tablet)) {
            logoController?.showCompanyLogo()
        } else {
            logoController?.hideLogo()
        }
    }

    private fun setupShareHelper() {
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java).fromActivity(this)
    }

    private fun lockOrientation() {
        // Tablets are held in landscape, flipping with the sensor; phones follow the user's
        // rotation setting.
        requestedOrientation = if (resources.getBoolean(R.bool.is_tablet)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    private fun setupExitModule() {
        val exitContainer = findViewById<ViewGroup>(R.id.item_exit)
        val description = ExitModuleDescription(this)
        exitContainer.findViewById<TextView>(R.id.item_version).text = description.version
        exitContainer.setOnClickListener {
            LogoutDialog.invoke(this)
        }
    }

    override fun onStart() {
        super.onStart()
        val app = BaseApp.getApplication()
        // Listeners are added before ApplicationOpened is fired, so they receive it.
        eventListeners?.forEach { app.appEventBus.addListener(it) }
        app.appEventBus.fireEvent(CoreEvents.ApplicationOpened())
        sendLastActivity()
        sendFirebaseToken()
        // Paired with coreActivityHided in onStop.
        getElberexApplication().coreActivityShowed()
    }

    override fun onStop() {
        getElberexApplication().coreActivityHided()
        val application = BaseApp.getApplication()
        val eventBus = application.appEventBus
        // Listeners are removed before ApplicationClosed is fired, so they do not receive it.
        eventListeners?.forEach { eventBus.removeListener(it) }
        eventBus.fireEvent(CoreEvents.ApplicationClosed())
        super.onStop()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_container_elberex
    }

    override fun initActionBar() {
        super.initActionBar()
        // Gives the shared ToolbarController this activity's action bar; handleIntent does the
        // same again before routing.
        getElberexApplication().assembly.getInstance(ToolbarController::class.java).setActionBar(supportActionBar)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        MenuUtils.customizeMenuItemsColor(menu, this)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun initActivityWithModule(module: Module) {
        val application = application as BaseApplication
        val moduleManager = application.moduleManager
        val router = moduleManager.router
        // With an empty router, the activity finishes and relaunches through RestartIntent. It
        // returns before the drawer controller is created and before the parent call.
        if (router.isEmpty()) {
            finish()
            val restartIntent = RestartIntent()
            startActivity(restartIntent)
            return
        }
        val rootView = findViewById<DrawerLayout>(R.id.drawer)
        // The drawer controller exists only from here on, so code that runs earlier sees it as
        // null.
        drawerMenuController = DrawerMenuController(rootView, moduleManager)
        super.initActivityWithModule(module)
    }

    override fun getDefaultModuleId(): Int {
        return MainModule.MODULE_ID
    }

    override fun startModule(module: ScreenModule<*, *>) {
        // The outgoing router's screen is paused and then hidden before the new module starts.
        // This is skipped when there is no router or no current screen.
        currentModuleRouter?.let { router ->
            if (router.currentScreen != null) {
                router.callPausedOnCurrentScreen()
                router.callHidedOnCurrentScreen()
            }
        }
        super.startModule(module)
        // Runs after the parent call, so it sees the updated count; the drawer selection moves
        // only when that count is exactly 1.
        if (startedModulesCount == 1) {
            drawerMenuController?.setSelectedModuleId(module.id)
        }
    }

    fun startBlockingMessage() {
        // A ContentScreen is not covered by the blocking message. For any other screen, the router
        // is cast to BaseRouter, which throws a ClassCastException if the router is of another
        // type.
        if (currentModuleRouter.currentScreen !is ContentScreen) {
            (currentModuleRouter as BaseRouter).startBlockingMessage()
        }
    }

    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()
        // The action-bar controller is added before the blocking-message controller, so it is
        // registered first.
        currentModuleRouter.addRouterPostNavigationController(
            ActionBarNavigationController(this)
        )
        currentModuleRouter.addRouterPostNavigationController(
            BlockinMessageShowingController(blockingMessageListener)
        )
    }

    override fun addNavigationOperatorsToModuleRouter() {
        super.addNavigationOperatorsToModuleRouter()
        currentModuleRouter.addRouterNavigationOperator(
            intercomAlertingController
        )
        val container = container
        // The most recently added child holds the current module's view
        val index = container.childCount - 1
        // An empty container gives index -1, and then the module keeps its previous view
        // container.
        if (index >= 0) {
            currentModule?.moduleViewContainer = container.getChildAt(index)
        }
    }

    private fun sendFirebaseToken() {
        val sendPushTokenUseCase = SendPushTokenUseCase()
        sendPushTokenUseCase.execute()
    }

    private fun setupEventListeners() {
        eventListeners = ArrayList<AppEventListener>().also {
            it.add(MaintenanceListener(this))
            // The drawer controller joins the list only if it already exists when this runs; one
            // created later is not registered by this method.
            drawerMenuController?.let { controller ->
                it.add(controller)
            }
            it.add(RestartListener(this))
            it.add(AccessDeniedListener(this))
            it.add(CompanyDisabledListener(this))
            it.add(BlockingMessageEventListener(blockingMessageListener))
            // The handler is given the window's root content view.
            it.add(OutOfMemoryListener(findViewById(android.R.id.content)))
        }
    }

    private fun sendLastActivity() {
        activityService?.sendLastActive()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras

        // getBoolean returns false when the key is missing, so an intent with no extras or no flag
        // goes to handleIntent.
        if (bundle != null && bundle.getBoolean("toAnotherCompany")) {
            builder = MaterialAlertDialogBuilder(this)
            builder?.setMessage(R.string.common_want_to_logout_deeplink_hint_text)
            builder?.setPositiveButton(R.string.common_ok_text_caps) { dialog, _ ->
                dialog.dismiss()
                // The logout event carries the intent data as a string, which becomes "null" when
                // the intent has no data.
                eventBus.fireEventOnUiThread(CoreEvents.Logout(intent.data.toString()))
            }
            builder?.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            // Clearing the builder on dismiss lets a later ToAnotherCompany event build a new
            // dialog.
            builder?.setOnDismissListener { builder = null }
            builder?.show()
        } else {
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent) {
        val data = intent.data
        // Intents without data are ignored.
        if (data != null) {
            val action = data.toString()

            val application = application as BaseApplication
            val app = BaseApp.getApplication()
            val moduleManager = app.moduleManager
            // The container provider and the action bar are set before route is called.
            application.containerActivityProvider.set(this)
            BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java).setActionBar(supportActionBar)
            moduleManager.route(action)
        }
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.ToAnotherCompany -> {
                // External links are not handled here. A null builder is required, so an event
                // that arrives while the dialog is pending is dropped.
                if (!event.isExternalLink) {
                    if (builder == null) {
                        builder = MaterialAlertDialogBuilder(this)
                        builder?.setMessage(R.string.common_want_to_logout_deeplink_hint_text)
                        builder?.setPositiveButton(R.string.common_ok_text_caps) { dialog, _ ->
                            dialog.dismiss()
                            // Clearing the builder in both buttons lets the next event show a
                            // dialog again; closing the dialog some other way clears it through
                            // the dismiss listener.
                            builder = null
                            eventBus.fireEventOnUiThread(CoreEvents.Logout(event.deeplink))
                        }
                        builder?.setNegativeButton(android.R.string.cancel) { _, _ ->
                            builder = null
                        }
                        builder?.setOnDismissListener { builder = null }
                        builder?.show()
                    }
                }
            }
        }
    }

}
