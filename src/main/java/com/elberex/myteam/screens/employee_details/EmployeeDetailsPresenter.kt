/*
 * Drives a screen showing one employee's profile to their manager. refresh checks the network,
 * then getWidgets loads the widgets off the main thread and sends the rating or materials summary,
 * progress, profile data, name, avatar, favorite state and last-active time to the view. Any
 * failure leaves an empty view. Widget clicks open the materials, reward category or rewards
 * screens, turning a result-type string into a ResultType. Favorite toggling updates the view
 * first, sends the change in the background and reverts if the request fails and no later toggle
 * happened.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.myteam.MyTeamAndroidRouter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmployeeDetailsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val networkStateProvider: NetworkStateProvider,
    private val teamEventBus: MyTeamEventBus, eventBus: AppEventBus,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider, tracker: AnalyticManager,
    userStorage: UserStorage, phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher
) :
    BaseProfileMainPresenter<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsPresenter, EmployeeDetailsView>(
        moduleAvailabilityProvider,
        moduleDescriptionProvider,
        tracker,
        userStorage,
        eventBus,
        phoneCallAppLauncher,
        emailAppLauncher
    ), AppEventListener, CoroutineScope {

    /**
     * Set by getWidgets, and onFavoriteClick does nothing until both this and employeeManager are
     * non-null.
     */
    private var employeeProfile: ProfileWidgetData? = null
    /**
     * Assigned only when the second element of the profile item pair is a Chief; otherwise it
     * keeps its earlier value.
     */
    private var employeeManager: Chief? = null
    /**
     * Reset from the profile on each load and flipped right away by onFavoriteClick, before the
     * request completes.
     */
    internal var isFavorite = false
    private val analyticService: MyTeamAnalyticService = BaseApp.getApplication().assembly.getInstance(
        MyTeamAnalyticService::class.java
    )

    /**
     * Each read creates a new Job, so coroutines launched with this context get separate parents
     * and cannot be cancelled together through it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * False when there are no arguments.
     */
    fun isFabEnabled() = arguments?.enableRewardsActions ?: false

    override fun viewCreated() {
        super.viewCreated()
        view.hideRating()
        // On tablets the pane starts empty with no fab until an employee's widgets load.
        if (isTablet) {
            view.showEmptyView()
            view.hideFab()
        }
    }

    override fun showed() {
        super.showed()
        // From here on, UpdateUserInfo events on the team bus reach onEvent and trigger refresh.
        teamEventBus.addListener(this)
    }

    override fun setArguments(arguments: EmployeeDetailsArgument?) {
        // Read before super replaces the arguments, so it is the previously shown employee's id,
        // or 0 when there was none; e.g. switching from id 5 to id 7 hides the old rating.
        val id = this.arguments?.employee?.id ?: 0
        super.setArguments(arguments)
        if (isTablet) {
            // another employee was selected
            if (id != arguments?.employee?.id && screen.isConstructed()) {
                view.hideRating()
            }
            // The fab stays hidden until a successful getWidgets shows it again.
            if (isFabEnabled()) {
                view.hideFab()
            }
            if (arguments?.needUpdate == true) {
                refresh()
            }
            router.unlockSearchString()
        }
    }

    override fun getWidgets(id: Int, managerId: Int) {
        // The coroutine runs on Main and only the interactor call moves to IO, so every view call
        // here happens on the main thread.
        launch(coroutineContext) {
            try {
                val widgets =
                    withContext(Dispatchers.IO) { interactor.getWidgets(id, managerId) }
                view.hideEmptyView()
                if (interactor.isAchievementsEnabled() && isFabEnabled()) {
                    view.showFab()
                }
                employeeProfile = widgets.profile
                isFavorite = employeeProfile?.isFavorite?.toBoolean() ?: false
                // The first element of the pair chooses the rating or materials block and the
                // second may be the manager; a non-Pair item becomes (null, null), which shows the
                // empty rating and leaves employeeManager unchanged.
                val (first, second) = (widgets.profile.item as? Pair<*, *>) ?: Pair(null, null)
                if (second is Chief) {
                    employeeManager = second
                }
                when (first) {
                    is ProfileRatingWidgetDataItem -> view.showRating(
                        widgets.profile.id,
                        first.place,
                        first.points
                    )
                    is ProfileResultsWidgetDataItem -> view.showMaterials(
                        first.percent,
                        first.count
                    )
                    else -> view.showEmptyRating()
                }
                view.showProgress(widgets.progressWidgets)
                view.showProfileData(widgets.dataWidgets)
                view.setUserName(widgets.profile.name, widgets.profile.lastName)
                view.setUserAvatar(widgets.profile.avatar)

                if (widgets.profile.isFavorite.toBoolean())
                    view.setIsFavoriteActive()
                else
                    view.setIsFavoriteInactive()

                // The favorite bar appears only when the arguments' managerId equals the signed-in
                // user's id; with no arguments the null never matches and the bar is hidden.
                val showFavoriteBar = arguments?.managerId == this@EmployeeDetailsPresenter.userStorage.getUser().id
                if (showFavoriteBar) view.showFavoriteBar()
                else view.hideFavoriteBar()
                val lastActive = widgets.profile.lastActive
                // Zero or negative lastActive counts as unknown and is hidden.
                if (lastActive > 0) {
                    view.setLastActive(lastActive)
                } else {
                    view.hideLastActive()
                }
            } catch (ex: Throwable) {
                view.hideFab()
                view.showEmptyView()
            }
            // Runs after both success and failure, so the placeholder and refresh spinner are
            // always cleared.
            view.hidePlaceholder()
            view.hideRefreshing()
        }
    }

    override fun refresh() {
        if (networkStateProvider.isConnected()) {
            // With null arguments nothing is loaded and the spinner is not hidden here.
            arguments?.run {
                val id = employee.id
                // With no managerId in the arguments, the signed-in user is treated as the
                // manager.
                getWidgets(id, arguments?.managerId ?: userStorage.getUser().id)
            }
        } else {
            view.hideRefreshing()
            view.showConnectionError()
            view.hideFab()
            if (isTablet) {
                router.showEmptyStub()
            }
        }
    }

    fun onFabClick() {
        // Requires arguments to be set before the fab is clicked.
        router.startFabsScreen(arguments.employee.id, arguments.managerId)
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is UpdateUserInfo -> refresh()
        }
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        when (type) {
            "results" -> if (interactor.isOnline()) {
                // Only reached when the interactor reports online; offline, the connection error
                // is shown instead.
                if (arg != null) {
                    // The type string picks the screen's filter, e.g. "tests" gives
                    // ResultType.Test; unknown types and a null arg both open it with
                    // ResultType.None, and a null arg also passes no module id.
                    arg as ResultData
                    router.startEmployeeMaterialsScreen(
                        arguments.employee,
                        when (arg.type) {
                            "interviews" -> ResultType.Survey
                            "events" -> ResultType.Events
                            "tests" -> ResultType.Test
                            "trainings" -> ResultType.Training
                            "learning_programs" -> ResultType.LearningPrograms
                            else -> ResultType.None
                        },
                        arg.moduleId,
                        arguments.managerId
                    )
                } else router.startEmployeeMaterialsScreen(
                    arguments.employee,
                    ResultType.None,
                    null,
                    arguments.managerId
                )
            } else {
                view.showConnectionError()
            }
            "badge" -> if (arg != null) {
                // A non-null id means arg must be a Category and opens that category's screen; a
                // null id means arg must be a single Reward shown in the view. A null arg opens
                // the full rewards screen.
                if (id != null) {
                    arg as Category
                    router.startRewardsCategoryDetailsScreen(
                        arg,
                        arguments.employee.id,
                        true, arguments.managerId
                    )
                } else {
                    arg as Reward
                    view.showRewardDetails(arg)
                }
            } else {
                router.startRewardsScreen(arguments.employee.id, true, arguments.managerId)
            }
        }
    }

    fun showRewardDetails(reward: Reward) {
        router.startRewardDetailsScreen(reward, -1, arguments.employee.id, arguments.managerId)
    }

    fun onFavoriteClick() {
        // Does nothing until a load has set both the profile and a Chief manager.
        employeeProfile?.let { employee ->
            employeeManager?.let { manager ->
                isFavorite = !isFavorite
                // The view changes before the request is sent; only adding to favorites sends an
                // analytics event.
                if (isFavorite) {
                    view.showFavoriteAddedMessage()
                    view.setIsFavoriteActive()
                    analyticService.sendAddEmployeeToFavoriteEvent()
                } else {
                    view.showFavoriteRemovedMessage()
                    view.setIsFavoriteInactive()
                }
                // A snapshot of the requested state, so the failure handler can tell whether a
                // later click has changed isFavorite since.
                val favorite = isFavorite
                launch(coroutineContext) {
                    try {
                        withContext(Dispatchers.IO) {
                            // A null manager email or name is sent as an empty string; the flag
                            // before favorite is whether the signed-in user is the manager named
                            // in the arguments.
                            interactor.setIsFavorite(
                                employee.id,
                                employee.name,
                                Image(employee.avatar),
                                manager.email ?: "",
                                manager.name ?: "",
                                userStorage.getUser().id == arguments.managerId,
                                favorite
                            )
                        }
                    } catch (ex: Throwable) {
                        // Reverts only when no later toggle happened: e.g. adding sets
                        // favorite=true, and if the request fails while isFavorite is still true
                        // it goes back to false and the icon to inactive, with no message shown.
                        if (isFavorite == favorite) {
                            isFavorite = !favorite
                            if (isFavorite) view.setIsFavoriteActive() else view.setIsFavoriteInactive()
                        }
                    }
                }
            }
        }
    }

    override fun onGroupClick(parentId: Int?) {
        // A null parentId shows no dialog.
        parentId?.let {
            view.showOnGroupClickDialog(interactor.getGroupPath(parentId))
        }
    }

    /**
     * The base presenter always gets false here, so this profile is never handled as the signed-in
     * user's own.
     */
    override fun isCurrentUser(): Boolean {
        return false
    }
}
