/*
 * Drives the signed-in user's own profile dashboard: it loads widgets, keeps a new-messages
 * counter current, shows or hides a sync error and turns each widget tap into analytics plus
 * navigation. The base presenter supplies view, router, interactor, tracker and the lifecycle
 * hooks overridden here. showed registers this presenter with the full sync service and hided
 * unregisters it, so sync callbacks arrive only between those two calls. onWidgetClick picks a
 * branch from a widget type string, then usually from whether an item id and a payload were
 * passed, and looks up module ids in ConfigurationManager before asking the router to open a
 * screen. Likes go through an Rx request in sendLike, while widget loading, favorite clicks and
 * employee lookups run in coroutines launched on the main dispatcher.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProfileMainPresenter @Inject constructor(
    private val mainThread: Scheduler,
    internal val fullSyncService: FullSyncService,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticManager,
    userStorage: UserStorage,
    appEventBus: AppEventBus,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher
) : BaseProfileMainPresenter<ProfileAndroidRouter, ProfileMainInteractor,
        ProfileMainArguments, ProfileMainPresenter, UserProfileMainView>(
    moduleAvailabilityProvider, moduleDescriptionProvider,
    tracker, userStorage, appEventBus, phoneCallAppLauncher, emailAppLauncher
), FullSyncListener, CoroutineScope {

    /**
     * Resolved on first access by the initializer passed to lazy, then cached. Every module lookup
     * in the click handlers, and messagesModuleId, goes through it.
     */
    internal val configurationManager: ConfigurationManager by lazy(ProfileMainPresenterSpecialInlinedLazyInjectClosure)

    /**
     * Id of the "messages" support module, or null when that module has no configuration. It is
     * computed once and then only compared in onEvent.
     */
    private val messagesModuleId by lazy {
        configurationManager.getSupportModuleConfiguration("messages")?.id
    }

    /**
     * Coroutines started through launch(coroutineContext, ...) in this class run on the Android
     * main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Favorite types that need the network to open. The favorites branch of onWidgetClick shows a
     * no-network toast for these when offline, so "info" still opens offline but "task" does not.
     */
    private val onlineFavoriteWidgetModules = arrayListOf(
        "shop_product",
        "task",
        "discover",
        "team"
    )

    /**
     * The profile shown is always the signed-in user's, which is why refresh loads widgets for
     * userStorage.user.id.
     */
    override fun isCurrentUser(): Boolean = true

    /**
     * Taken from the application assembly when the presenter is built, not through the
     * constructor. Only the favorites branch sends its events.
     */
    private val analyticTracker: ProfileAnalyticService=
            BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    /**
     * Only IsNewChanged events for the messages module refresh the counter; events for any other
     * module and all other event types are ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            val moduleId = event.moduleId
            if (moduleId == messagesModuleId) {
                updateMessagesCount()
            }
        }
    }

    /**
     * Rating is always hidden on this screen. When the arguments carry a profileTab, the view
     * opens that tab by its value. Without arguments no tab is forced.
     */
    override fun viewCreated() {
        super.viewCreated()
        view.hideRating()
        arguments?.profileTab?.let {
            view.showTab(it.value)
        }
    }

    /**
     * The listener registration here must stay paired with the removal in hided. Otherwise sync
     * results would keep reaching a hidden view.
     */
    override fun showed() {
        super.showed()
        fullSyncService.addListener(this)
        tracker.sendAction("dashboard_section_open")
        view.invalidateOptionsMenu()
        // The counter is fetched only when the messages module is enabled, so the interactor is
        // never asked for a count the user cannot see.
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
    }

    /**
     * Reloads the counter and then the widgets for the current user. managerId is passed as -1
     * because this screen shows the user's own profile and not one seen through a manager.
     */
    override fun refresh() {
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
        getWidgets(userStorage.user.id, -1)
    }

    /**
     * Reads the count from the interactor on the calling thread and pushes it straight to the
     * view. Both showed and onEvent call this from the main thread.
     */
    private fun updateMessagesCount() {
        view.setNewMessagesCount(interactor.getMessagesCount())
    }

    /**
     * Does nothing when the messages module has no configuration. Otherwise it opens messages with
     * that configuration's id.
     */
    fun onMessagesClick() {
        configurationManager.getSupportModuleConfiguration("messages")?.let {
            router.startMessages(it.id)
        }
    }

    /**
     * Получить виджеты
     */
    override fun getWidgets(id: Int, managerId: Int) {
        // Returns at once. The loading runs in the closure object, which receives this presenter
        // and both ids, inside a coroutine on the main dispatcher.
        launch(coroutineContext, block = ProfileMainPresenterGetWidgetsClosure(this, id, managerId))
    }


    /**
     * Unregisters from the sync service so that the onSync callbacks below stop touching the view
     * once the screen is hidden.
     */
    override fun hided() {
        super.hided()

        fullSyncService.removeListener(this)
    }

    /**
     * A finished sync and a sync that was not needed both clear the error banner.
     */
    override fun onSyncFinished() {
        view.hideSyncError()
    }

    override fun onSyncNotNeeded() {
        view.hideSyncError()
    }

    /**
     * A failed sync and a sync error both show the same banner. The user can retry through
     * onSyncClick.
     */
    override fun onSyncFailed() {
        view.showSyncError()
    }

    override fun onSyncError() {
        view.showSyncError()
    }

    /**
     * Routes a widget tap by its type string. As a rule, a null id means the widget header was
     * tapped and the module's list screen opens, while a non-null id opens one item. arg carries a
     * payload specific to the widget, cast inside each branch, and callback lets the widget update
     * itself. Most branches do nothing when the needed module configuration is missing, and an
     * unknown type does nothing at all.
     */
    override fun onWidgetClick(
        type: String,
        id: Int?,
        arg: Any?,
        callback: ((Any?) -> Unit)?
    ) {
        when (type) {
            "personal_data" -> {
                // An item id opens the editable personal data screen, which needs the network;
                // offline, only a toast is shown. Without an id the thanks screen opens.
                if (id != null) {
                    if (interactor.isOnline()) {
                        tracker.sendAction("personaldata_view_profile_btn")
                        router.startPersonalDataScreen()
                    } else {
                        view.showToastErrorOffline()
                    }
                } else {
                    router.startPersonalDataThanksScreen()
                }
            }

            "info" -> {
                router.startInfoUserScreen()
            }

            "settings" -> {
                router.startProfileSettingsScreen()
            }

            "team" -> {
                // A tapped employee opens through the coroutine in startEmployeeScreen. A tap on
                // the widget name opens the team module instead.
                if (id != null) {
                    tracker.sendAction("dashboard_myteam_employee_btn")
                    startEmployeeScreen(id)
                } else {
                    tracker.sendAction("dashboard_myteam_name_btn")
                    configurationManager.getSupportModuleConfiguration("team")?.let {
                        router.startMyTeamScreen(it.id)
                    }
                }
            }
            "training" -> {
                if (id != null) {
                    tracker.sendAction("dashboard_learn_course_btn")
                    // Inside run, this.id is the trainings module id and the bare id is the tapped
                    // training, so the two are not interchangeable.
                    configurationManager.getSupportModuleConfiguration("trainings") ?.run {
                        router.startTrainingDetailsScreen(this.id, id)
                    }
                } else {
                    tracker.sendAction("dashboard_learn_name_btn")
                    configurationManager.getSupportModuleConfiguration("trainings")?.let {
                        router.startTrainingScreen(it.id)
                    }
                }
            }
            "learning_program" -> {
                // Both an id and a ComponentData payload are needed. The module id comes from the
                // payload's ModuleComponent, not from configuration. A payload without that
                // component sends the analytics event but opens nothing.
                if (id != null && arg != null) {
                    (arg as? ComponentData)?.let {
                        tracker.sendAction("dashboard_lj_view_btn")
                        (it.data[ModuleComponent::class.java] as? ModuleComponent)?.let { component ->
                            router.startLearningProgramScreen(component.moduleId, id)
                        }
                    }
                } else {
                    tracker.sendAction("dashboard_lj_name_btn")
                    configurationManager.getSupportModuleConfiguration("learning_programs")?.let {
                        router.startLearningProgramsScreen(it.id)
                    }
                }
            }
            "test" -> {
                if (id != null) {
                    tracker.sendAction("dashboard_tests_view_btn")
                    // Tests belong to the "evaluations" module, so both paths resolve that key.
                    configurationManager.getSupportModuleConfiguration("evaluations") ?.also {
                        router.startTestScreen(it.id, id)
                    }
                } else {
                    tracker.sendAction("dashboard_tests_name_btn")
                    configurationManager.getSupportModuleConfiguration("evaluations")?.let {
                        router.startTestsModule(it.id)
                    }
                }
            }
            "discover" -> {
                // A payload means the like button was tapped. The cast requires a DiscoverPair.
                // The toggle happens locally before the request; for example, liked 0 with 5 likes
                // becomes liked 1 with 6, and the new liked value is what gets sent.
                if (arg != null) {
                    val discoverPair = (arg as DiscoverPair)
                    val discover = discoverPair.discover
                    if (discover.liked == 0) {
                        discover.liked = 1
                        discover.likes++
                    } else {
                        discover.liked = 0
                        discover.likes--
                    }
                    // The closure receives the pair and the changed discover, and runs only when
                    // the request succeeds.
                    sendLike(discover.id, discover.liked, ProfileMainPresenterOnWidgetClickClosure9(discoverPair, discover))
                } else {
                    if (id != null) {
                        tracker.sendAction("dashboard_discover_view_btn")
                        configurationManager.getSupportModuleConfiguration("discovers")?.also {
                            router.startDiscoverScreen(it.id, id)
                        }
                    } else {
                        tracker.sendAction("dashboard_discover_name_btn")
                        configurationManager.getSupportModuleConfiguration("discovers")?.let {
                            router.startDiscoverMainScreen(it.id)
                        }
                    }
                }
            }
            "rating" ->
                if (id != null) {
                    // Rating screens live under the "achievements" module: with an id they show
                    // one entry's details, otherwise the overall rating.
                    configurationManager.getSupportModuleConfiguration("achievements")?.let {
                        router.startRatingDetailsScreen(it.id, id)
                    }
                } else {
                    configurationManager.getSupportModuleConfiguration("achievements")?.let {
                        router.startRatingScreen(it.id)
                    }
                }

            "results" -> {
                // The whole branch does nothing unless the results module is enabled.
                if (moduleAvailabilityProvider.isModuleAvailable("results")) {
                    if (arg != null) {
                        (arg as ResultData).let {
                            tracker.sendAction("dashboard_results_widget_btn")
                            // The payload's type string picks the ResultType, so "tests" becomes
                            // Test and any unlisted string becomes None. The payload's own
                            // moduleId is passed through as well.
                            configurationManager.getSupportModuleConfiguration("results")?.let { moduleConfiguration ->
                                router.startResultsScreen(
                                    moduleConfiguration.id,
                                    when (it.type) {
                                        "learning_programs" -> ResultType.LearningPrograms
                                        "trainings" -> ResultType.Training
                                        "interviews" -> ResultType.Survey
                                        "tests" -> ResultType.Test
                                        "events" -> ResultType.Events
                                        else -> ResultType.None
                                    },
                                    it.moduleId
                                )
                            }
                        }
                    } else {
                        // A tap on the widget name opens results with no type filter.
                        tracker.sendAction("dashboard_results_name_btn")
                        configurationManager.getSupportModuleConfiguration("results")?.let {
                            router.startResultsScreen(it.id, ResultType.None)
                        }
                    }
                }
            }
            "kpi" -> {
                // The analytics event is sent even when the results configuration is missing and
                // nothing opens.
                configurationManager.getSupportModuleConfiguration("results")?.let {
                    router.startResultsKpiScreen(it.id)
                }
                tracker.sendAction("dashboard_kpi_btn")
            }

            "continue_learning" -> {
                // The event is sent on every tap, but navigation needs both an id and a
                // ContinueData payload. Any type other than "learning_program" is opened as a
                // training. The payload's moduleId is used directly, without a configuration
                // lookup.
                tracker.sendAction("dashboard_continue_course_btn")
                if (id != null && arg != null) {
                    arg as ContinueData

                    when (arg.type) {

                        "learning_program" -> {

                            router.startLearningProgramScreen(arg.moduleId, id)

                        }

                        else -> {

                            router.startTrainingDetailsScreen(arg.moduleId, id)
                        }
                    }
                }
            }

            "badge" -> {
                // With a payload and an id, the payload is a Category; with a payload and no id,
                // it is a Reward. Without a payload the rewards list opens.
                if (arg != null) {

                    if (id != null) {
                        router.startRewardsCategoryDetailsScreen(arg as Category)
                    } else {
                        val reward = arg as Reward
                        // Tells the backend the reward has been seen. callback(false) lets the
                        // widget drop its new marker, and the local flag is cleared before the
                        // details screen opens for the current user.
                        interactor.sendRewardIsNew(reward)
                        callback?.invoke(false)
                        reward.isNew = false
                        router.startRewardDetailsScreen(reward, false, 0, null, userStorage.user.id)
                    }
                } else {

                    router.startProfileRewardsScreen()
                }
            }

            "favorites" -> {
                // A FavoriteClickArguments payload comes from the favorite toggle and goes to
                // clickOnFavorite. Any other payload means navigation: no id opens the favorites
                // list, and an id opens the saved material.
                when (arg) {

                    is FavoriteClickArguments -> {

                        view.trigger()
                        clickOnFavorite(arg, callback)
                    }

                    else -> {

                        if (id == null) {

                            // Only the analytics event differs between a tap on the widget name
                            // (no payload) and a tap on the button (payload present); both open
                            // the same list.
                            if (arg == null) {

                                analyticTracker.sendStartFavoriteListFromWidgetNameEvent()
                            } else {

                                analyticTracker.sendStartFavoriteScreenFromProfileBtnEvent()
                            }

                            router.startFavoritesScreen()
                        } else {

                            (arg as? ComponentData)?.let {

                                // A missing TypeStringComponent gives a null type. Null is not in
                                // the online-only list and matches no case below, so the tap does
                                // nothing.
                                val type = (it.data.get(TypeStringComponent::class.java)
                                        as? TypeStringComponent)?.type

                                if (type in onlineFavoriteWidgetModules && !interactor.isOnline()) {
                                    view.showNoNetworkToast()
                                } else {
                                    analyticTracker.sendStartFavoriteMaterialFromWidgetEvent()

                                    // Maps the favorite's type to the module that opens it. For
                                    // example, "test", "competency_test" and "interview" all
                                    // resolve "evaluations". "info" also needs the parent id from
                                    // ParentIdComponent, and "learning_program" takes its module
                                    // id from the data rather than from configuration.
                                    when (type) {
                                        "info" -> {
                                            (it.data.get(ParentIdComponent::class.java)
                                                    as? ParentIdComponent)?.let { component ->

                                                val parentId = component.id
                                                configurationManager.getSupportModuleConfiguration(
                                                    "infos"
                                                )?.let {
                                                    router.startInfoMaterialScreen(
                                                        it.id,
                                                        parentId,
                                                        id
                                                    )
                                                }
                                            }
                                        }
                                        "info_category" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "infos"
                                            )?.let { configuration ->
                                                router.startInfoCategoryScreen(configuration.id, id)
                                            }
                                        }

                                        "discover" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "discovers"
                                            )?.let { configuration ->
                                                router.startDiscoverScreen(configuration.id, id)
                                            }
                                        }

                                        "task" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "tasks"
                                            )?.let { configuration ->
                                                router.startTaskScreen(configuration.id, id)
                                            }
                                        }

                                        "test" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "evaluations"
                                            )?.let { configuration ->
                                                router.startTestScreen(configuration.id, id)
                                            }
                                        }


                                        "competency_test" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "evaluations"
                                            )?.let { configuration ->
                                                router.startCompetenciesScreen(configuration.id, id)
                                            }
                                        }

                                        "interview" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "evaluations"
                                            )?.let { configuration ->
                                                router.startSurveyScreen(configuration.id, id)
                                            }
                                        }

                                        "event" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "events"
                                            )?.let { configuration ->
                                                router.startEventScreen(configuration.id, id)
                                            }
                                        }

                                        "learning_program" -> {
                                            (it.data.get(ModuleComponent::class.java)
                                                    as? ModuleComponent)?.let { component ->

                                                router.startLearningProgramScreen(
                                                    component.moduleId,
                                                    id
                                                )
                                            }
                                        }

                                        "team" -> {

                                            startEmployeeScreen(id)
                                        }

                                        "shop_product" -> {
                                            configurationManager.getSupportModuleConfiguration(
                                                "shop"
                                            )?.let { configuration ->
                                                router.startGiftShopScreen(configuration.id, id)
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "downloads" -> {
                // Opens without any id or configuration lookup.
                router.startDownloadsScreen()
            }
            "month_focus" -> {
                // The payload must be a PairData, and its monthFocus string picks the material
                // kind; an unlisted kind does nothing. Without a payload the month focus details
                // screen opens. Each return below leaves onWidgetClick entirely.
                if (arg != null) {
                    val pairData = arg as PairData
                    when (pairData.monthFocus) {

                        "info" -> {

                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            // Only InfoPair payloads are handled. Both the item id and the module
                            // id must be present, or the tap is dropped.
                            if (arg is MonthFocusItemHolder.InfoPair) {

                                val componentData = arg.actualData

                                val infoId = (componentData.data[IdComponent::class.java]
                                        as? IdComponent)?.id ?: return

                                val moduleId = (componentData.data[ModuleComponent::class.java]
                                        as? ModuleComponent)?.moduleId ?: return

                                // Materials that carry a LinkUseTokenComponent are handled in a
                                // coroutine by the closure, which receives the component, this
                                // presenter and the item id. All other materials open in the info
                                // screen.
                                if (componentData.data[LinkUseTokenComponent::class.java] is LinkUseTokenComponent) {

                                    (componentData.data[LinkUseTokenComponent::class.java]
                                            as? LinkUseTokenComponent
                                            )?.let {
                                        runCoroutine(ProfileMainPresenterOnWidgetClickInlinedAlsoLambda2(it, this, infoId))
                                    }
                                } else {

                                    (componentData.data[ParentIdComponent::class.java]
                                            as? ParentIdComponent)?.let {
                                        // Unlike the lookups by key elsewhere, this one resolves
                                        // the configuration by the numeric module id read from the
                                        // data.
                                        configurationManager.getModuleConfiguration(moduleId)
                                            ?.let { configuration ->

                                                router.startInfoMaterialScreen(
                                                    configuration.id,
                                                    it.id,
                                                    infoId
                                                )
                                            }
                                    }
                                }
                            }
                        }

                        "learning_program" -> {

                            // Needs an id, and the payload must be an InfoPair; the module id
                            // comes from its data.
                            id?.let {
                                val componentData =
                                    (arg as MonthFocusItemHolder.InfoPair).actualData
                                val moduleId = (componentData.data[ModuleComponent::class.java]
                                        as? ModuleComponent
                                        )?.moduleId ?: return
                                router.startLearningProgramScreen(moduleId, it)
                            }
                        }

                        "training" -> {
                            // The analytics event is sent before the id check, so it is counted
                            // even when nothing opens.
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                configurationManager.getSupportModuleConfiguration("trainings")
                                    ?.let { configuration ->
                                        router.startTrainingDetailsScreen(
                                            moduleId = configuration.id,
                                            id = it
                                        )
                                    }
                            }
                        }

                        "test" -> {
                            // Tests resolve through the "evaluations" module, the same as the
                            // "test" widget branch.
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                configurationManager.getSupportModuleConfiguration("evaluations")
                                    ?.let { configuration ->
                                        router.startTestScreen(
                                            moduleId = configuration.id,
                                            testId = it
                                        )
                                    }
                            }
                        }

                        "interview" -> {
                            // Interviews are surveys under the "evaluations" module.
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                configurationManager.getSupportModuleConfiguration("evaluations")
                                    ?.let { configuration ->
                                        router.startSurveyScreen(
                                            moduleId = configuration.id,
                                            surveyId = it
                                        )
                                    }
                            }
                        }

                        "discover" -> {
                            // In this widget, a null id means the like button was tapped, and an
                            // id means the material itself was tapped.
                            if (id == null) {
                                val pairData = (arg as MonthFocusItemHolder.InfoPair)
                                val componentData = pairData.actualData

                                val infoId = (componentData.data[IdComponent::class.java]
                                        as? IdComponent
                                        )?.id ?: return
                                // only checked for presence here
                                val moduleId = (componentData.data[ModuleComponent::class.java]
                                        as? ModuleComponent
                                        )?.moduleId ?: return

                                (componentData.data[LikeComponent::class.java] as? LikeComponent)?.let {
                                    // Inverts the stored like state and adjusts the count. For
                                    // example, liked 1 with 4 likes becomes not liked with 3. The
                                    // new state is stored and redrawn at once; on success the
                                    // callback redraws again from the same data.
                                    val isLiked = !it.liked.toBoolean()
                                    val countLikes = it.likes + (if (isLiked) 1 else -1)
                                    sendLike(infoId, isLiked.toInt()) {
                                        pairData.refresh.invoke(componentData)
                                    }
                                    componentData += LikeComponent(isLiked.toInt(), countLikes)
                                    pairData.refresh.invoke(componentData)
                                }
                            } else {
                                // Opening requires both ids. The view counter is changed only when
                                // a ViewsComponent is present, and without one nothing opens.
                                val pairData = (arg as MonthFocusItemHolder.InfoPair)
                                val componentData = pairData.actualData

                                val infoId = (componentData.data[IdComponent::class.java]
                                        as? IdComponent)?.id ?: return
                                val moduleId = (componentData.data[ModuleComponent::class.java]
                                        as? ModuleComponent)?.moduleId ?: return

                                (componentData.data[ViewsComponent::class.java] as? ViewsComponent)?.let {
                                    // Opening marks the item viewed: viewed 0 with 10 views
                                    // becomes viewed true with 11 views, and an already viewed
                                    // item keeps its count.
                                    val isView = true
                                    val countViews = it.views + (if (it.viewed.toBoolean()) 0 else 1)
                                    componentData += ViewsComponent(isView.toInt(), countViews)
                                    pairData.refresh.invoke(componentData)
                                    // The module configuration is looked up by the id stored in
                                    // the material, then the discover screen opens for infoId.
                                    configurationManager.getModuleConfiguration(moduleId)?.let {
                                        router.startDiscoverScreen(it.id, infoId)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    router.startMonthFocusDetailsScreen()
                }
            }
            "entities_with_passing_date" -> {
                // A null id with a Widget payload opens the full deadline list, using the widget's
                // name and its data as a list of ComponentData.
                if (id == null) {
                    if (arg is Widget) {
                        router.startDeadlineContentScreen(arg.name, arg.data as List<ComponentData>)
                    }
                } else {
                    (arg as? ComponentData)?.let {
                        // Type, item id and module id must all be present. Of all the types, only
                        // "learning_program" leads anywhere.
                        val type = (it.data.get(TypeStringComponent::class.java)
                                as? TypeStringComponent)?.type ?: return

                        val infoId = (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return

                        val moduleId = (it.data[ModuleComponent::class.java]
                                as? ModuleComponent)?.moduleId ?: return
                        if (type == "learning_program")
                            router.startLearningProgramScreen(moduleId, infoId)
                    }
                }
            }
        }
    }

    /**
     * Acts only when the tap targeted the favorite toggle itself, and only when the data names its
     * type. The work then runs in a coroutine through the closure, which receives this presenter,
     * the arguments, the type and the callback.
     */
    private fun clickOnFavorite(
        arg: FavoriteClickArguments,
        callback: ((Any?) -> Unit)?
    ) {
        if (arg.clickOn == "favorites") {
            val componentData = arg.actualData

            val module =
                (componentData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

            module?.let { type ->
                launch(coroutineContext, block = ProfileMainPresenterClickOnFavoriteClosure(this, arg, type, callback))
            }
        }
    }

    /**
     * The request runs on the io scheduler and its result arrives on mainThread. An error is shown
     * on the view and skips the callback, so callers that changed state locally only get their
     * success refresh. The subscription is handed to addDisposable.
     */
    private fun sendLike(id: Int, liked: Int, callback: () -> Unit) {
        addDisposable(
            interactor.sendLike(
                LikeDto(id, liked)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe { _, error ->
                    if (error != null)
                        view.showError(error)
                    else
                        callback.invoke()
                }
        )
    }

    /**
     * Starts a full sync. The outcome arrives through the onSync callbacks while this presenter is
     * registered.
     */
    fun onSyncClick() {
        fullSyncService.sync()
    }

    /**
     * The placeholder is shown first so the old widgets are covered while refresh reloads them.
     */
    fun onRefreshClick() {
        view.showPlaceholder()
        refresh()
    }

    /**
     * Used both by the team widget and by team favorites. The closure receives this presenter and
     * the employee id, and runs in a coroutine on the main dispatcher.
     */
    private fun startEmployeeScreen(id: Int) {
        launch(coroutineContext, block = ProfileMainPresenterStartEmployeeScreenClosure(this, id))
    }
}
