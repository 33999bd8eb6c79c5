/*
 * Routes navigation for a team-management feature and picks a phone or tablet layout for each
 * destination. On phones most methods push a screen with forward. On tablets they look up the
 * current dual-pane screen and feed arguments into its left or right pane, or push a
 * tablet-specific screen. The injected isTablet flag picks the branch in each method.
 * currentLeftScreen decides which screen to inspect, unwrapping the home screen into its employees
 * child. start turns an optional deeplink into an ordered series of addScreenToBuffer actions,
 * with the home root queued before any user-specific step.
 */
package com.elberex.myteam

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.deeplinks.MyTeamParser
import com.elberex.myteam.deeplinks.WebUrlConsts
import com.elberex.myteam.screens.answers.AnswersAndroidScreen
import com.elberex.myteam.screens.answers.AnswersArgument
import com.elberex.myteam.screens.answers_survey.SurveyAnswerArg
import com.elberex.myteam.screens.answers_survey.SurveyAnswersScreen
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsArg
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.employees_filter.EmployeesFilterArguments
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.elberex.myteam.screens.employees_filter.EmployeesFilterTabletScreen
import com.elberex.myteam.screens.home.MyTeamHomeArgument
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsArgument
import com.elberex.myteam.screens.materials.MaterialsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersArg
import com.elberex.myteam.screens.report_progress_learning.ReportModulePosition
import com.elberex.myteam.screens.report_progress_learning.ReportProgressLearningScreen
import com.elberex.myteam.screens.report_progress_learning.ReportProgressLearningScreenArgument
import com.elberex.myteam.screens.report_result_tests.ReportResultTestsScreen
import com.elberex.myteam.screens.reports.ReportsAndroidView
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.myteam.screens.reports_list.MyTeamReportListScreen
import com.elberex.myteam.screens.tablet.employees.EmployeesAndroidTabletScreen
import com.elberex.myteam.screens.tablet.material_answers.MaterialAnswersScreen
import com.elberex.myteam.screens.tablet.materials.MaterialAndroidTabletScreen
import com.elberex.myteam.screens.tablet.reports_materials.ReportMaterialsArguments
import com.elberex.myteam.screens.tablet.reports_materials.ReportMaterialsTabletScreen
import com.elberex.myteam.screens.tablet.reports_tablet.MyTeamReportListTabletScreen
import com.elberex.myteam.screens.tablet.reports_users.ReportEmployeesArguments
import com.elberex.myteam.screens.tablet.reports_users.ReportEmployeesTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

/**
 * The router is handed to BaseRouter, which owns the navigation stack that currentScreen, forward,
 * setRoot and module work on. isTablet is fixed at injection, so a router instance never switches
 * layouts.
 */
class MyTeamAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet
    private val isTablet: Boolean
) : BaseRouter(router) {
    private companion object {
        /**
         * Label that startHomeScreen attaches to the root home screen through
         * addMarkToCurrentScreen.
         */
        const val MARK_HOME_SCREEN = "home"
    }

    /**
     * Index of the employees child inside MyTeamHomeScreen.getScreens(). currentLeftScreen,
     * showEmptyEmployeesList and unlockSearchString all read it.
     */
    private var EmployeesScreenPosition = 0
    /**
     * Index of the materials child inside MyTeamHomeScreen.getScreens(). Only the tablet branch of
     * startMaterialDetailsScreen reads it.
     */
    private val MaterialsScreenPosition = 1

    /**
     * Turns a Deeplink into data exposing tab, userId and action, which start branches on.
     */
    private val parser = MyTeamParser()

    /**
     * Returns the employees child (index 0) when the top screen is the home screen, whatever tab
     * is showing. Otherwise it returns the top screen itself, or null on an empty stack. For
     * example, after forward(MyTeamReportListTabletScreen) it is that report screen. With the home
     * screen on top it is EmployeesAndroidTabletScreen on a tablet.
     */
    private val currentLeftScreen: Screen<*, *, *, *, *>?
        get() {
            // A local copy of the property lets the is-check smart-cast it.
            val currentScreen = currentScreen

            return if (currentScreen is MyTeamHomeScreen) {
                currentScreen.getScreens()[EmployeesScreenPosition]
            } else {
                currentScreen
            }
        }

    /**
     * With a deeplink, only the USERS and MATERIALS tabs queue anything. A deeplink with a null or
     * other tab leaves the buffer untouched, and the home screen is queued only when deeplink is
     * null. The order of addScreenToBuffer calls is the order the steps are queued in.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            val tab = data.tab
            if (tab != null) {
                when (tab) {
                    WebUrlConsts.Tab.USERS -> {
                        // The home root is queued first so that the user step queued next follows
                        // it.
                        addScreenToBuffer(action = {
                            startHomeScreen()
                        })
                        // Queued only when the link carries a userId. The action object receives
                        // that id, the parsed data and this router.
                        data.userId?.let { userId ->
                            addScreenToBuffer(action = MyTeamAndroidRouterStartInlinedAlsoLambda3(userId, data, this))
                            // The action is checked only inside the userId branch. BADGES is the
                            // only action that adds a further step; every other action is ignored.
                            data.action?.let { action ->
                                when (action) {
                                    WebUrlConsts.Action.BADGES -> addScreenToBuffer(action = MyTeamAndroidRouterStartInlinedAlsoLambda4(data, this))
                                    else -> Unit
                                }
                            }
                        }
                    }
                    // startMaterialsScreen sets the home root itself, so no separate home step is
                    // queued for this tab.
                    WebUrlConsts.Tab.MATERIALS -> addScreenToBuffer(action = { startMaterialsScreen() })
                    else -> Unit
                }
            }
        }
        // Runs only for a null deeplink, so a plain start always lands on the home screen.
        if (deeplink == null) {
            addScreenToBuffer(action = { startHomeScreen() })
        }
    }

    /**
     * setRoot must come first: addMarkToCurrentScreen labels whatever is current, so reversing the
     * calls would mark the old screen.
     */
    fun startHomeScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        addMarkToCurrentScreen(MARK_HOME_SCREEN)
    }

    /**
     * The as? cast turns the show call into a no-op if the current screen is not the home screen
     * after setRoot. The tablet or phone materials class is chosen at call time.
     */
    fun startMaterialsScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        (currentScreen as? MyTeamHomeScreen)
            ?.show(
                if (isTablet) MaterialAndroidTabletScreen::class.java else MaterialsAndroidScreen::class.java
            )
    }

    /**
     * Tablet: the arguments go to the right pane of the home screen's materials child at index 1.
     * Nothing happens if the home screen is not current or that child is another type. Phone: the
     * details screen is pushed.
     */
    fun startMaterialDetailsScreen(bean: MaterialListBean, managerId: Int) {
        val arguments =
            MaterialDetailsArgument(
                bean,
                managerId
            )
        if (isTablet) {
            val homeScreen = currentScreen as? MyTeamHomeScreen
            (homeScreen?.getScreens()?.get(MaterialsScreenPosition) as? MaterialAndroidTabletScreen)
                ?.setArgumentsToRight(arguments)
        } else {
            forward(
                MaterialDetailsAndroidScreen::class.java,
                arguments
            )
        }
    }

    /**
     * managerId must not be null, because the !! throws a NullPointerException otherwise. Only the
     * two report tablet screens are handled; any other left screen leaves navigation unchanged.
     */
    fun startMaterialDetailsScreenFromReport(bean: MaterialListBean, managerId: Int?) {
        val arguments =
            MaterialDetailsArgument(
                bean,
                managerId!!
            )

        val currentLeftScreen = currentLeftScreen
        when (currentLeftScreen) {
            is MyTeamReportListTabletScreen -> {
                // Materials opened from a report list are sent with needUpdate false. Employees
                // opened the same way in startEmployeeDetailsFromReport use true.
                arguments.needUpdate = false
                // The current report arguments and the right pane's expanded items, selection and
                // saved state are copied into ReportMaterialsArguments. The pushed screen then
                // carries the same report list state.
                val reportArguments = currentLeftScreen.presenter.arguments as ReportsArguments
                val reportsScreen = currentLeftScreen.right as ReportsScreen
                val reportsData = reportsScreen.getReportsData()
                // After this forward, currentScreen is the new ReportMaterialsTabletScreen, and
                // the cast below sets the material details into its right pane.
                forward(
                    ReportMaterialsTabletScreen::class.java,
                    ReportMaterialsArguments(
                        reportsArguments = reportArguments,
                        expandedItems = reportsData.expanded,
                        selectedItem = reportsData.selected,
                        state = reportsData.state
                    )
                )
                (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(arguments)
                // Clears the selection in the report screen that was left behind; the new screen
                // received it through selectedItem.
                reportsScreen.dropselectedItem()
            }
            is ReportMaterialsTabletScreen -> {
                // Already on the report-materials screen: only the right pane is refreshed and
                // nothing is pushed.
                currentLeftScreen.setArgumentsToRight(arguments)
            }
        }
    }

    /**
     * Tablet follows the same two cases as startMaterialDetailsFromReport. Phone delegates to
     * startEmployeeDetailsScreen. Both branches require a non-null managerId because of the !!.
     */
    fun startEmployeeDetailsFromReport(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int?
    ) {
        if (isTablet) {
            val arguments =
                EmployeeDetailsArgument(
                    employee = employee,
                    headerData = headerData,
                    managerId = managerId!!,
                    enableRewardsActions = true
                )
            val currentLeftScreen = currentLeftScreen
            when (currentLeftScreen) {
                is MyTeamReportListTabletScreen -> {
                    // Here the list state is read directly from ReportsAndroidView: the adapter's
                    // expanded and selected items, and the layout manager's onSaveInstanceState
                    // Parcelable. The !! requires the recycler view to have a layout manager.
                    val reportsAndroidView = currentLeftScreen.right.getView() as ReportsAndroidView
                    forward(
                        ReportEmployeesTabletScreen::class.java,
                        ReportEmployeesArguments(
                            reportsArguments = currentLeftScreen.presenter.arguments as ReportsArguments,
                            expandedItems = reportsAndroidView.adapter.expandedItems,
                            selectedItem = reportsAndroidView.adapter.getSelectedItem(),
                            state = reportsAndroidView.recyclerView.layoutManager!!.onSaveInstanceState()
                        )
                    )
                    // This is set before setArgumentsToRight so the right pane receives needUpdate
                    // true.
                    arguments.needUpdate = true
                    (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(arguments)
                    // The old list's selection is cleared only after the new screen holds it.
                    reportsAndroidView.adapter.setSelected(null)
                }
                is ReportEmployeesTabletScreen -> {
                    // Already on the report-employees screen: only its right pane gets the new
                    // employee.
                    arguments.needUpdate = true
                    currentLeftScreen.setArgumentsToRight(arguments)
                }
            }
        } else {
            startEmployeeDetailsScreen(employee, headerData, managerId!!)
        }
    }

    /**
     * Same routing as startEmployeeDetailsScreen, with previousManagerId sent as the managerId. On
     * a tablet nothing happens unless currentLeftScreen is EmployeesAndroidTabletScreen.
     */
    fun startManagerDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        previousManagerId: Int
    ) {
        val arguments =
            EmployeeDetailsArgument(
                employee = employee,
                headerData = headerData,
                managerId = previousManagerId,
                enableRewardsActions = true
            )
        if (isTablet) {
            val currentLeftScreen = currentLeftScreen as? EmployeesAndroidTabletScreen
            currentLeftScreen?.right?.setArguments(arguments)
        } else {
            forward(
                EmployeeDetailsScreen::class.java,
                arguments
            )
        }
    }

    /**
     * On a tablet the details go into the employees screen's right pane in place, and nothing is
     * pushed. On a phone EmployeeDetailsScreen is pushed, with rewards actions enabled in both
     * cases.
     */
    fun startEmployeeDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int
    ) {
        val arguments =
            EmployeeDetailsArgument(
                employee = employee,
                headerData = headerData,
                managerId = managerId,
                enableRewardsActions = true
            )

        if (isTablet) {
            val leftScreen = currentLeftScreen as? EmployeesAndroidTabletScreen
            leftScreen?.right?.setArguments(
                EmployeeDetailsArgument(
                    employee = employee,
                    headerData = headerData,
                    managerId = managerId,
                    enableRewardsActions = true
                )
            )
        } else {
            forward(
                EmployeeDetailsScreen::class.java,
                arguments
            )
        }
    }

    /**
     * Always pushes a second home screen, on tablets too. currentUserTeam is false, and the
     * selection is built positionally from the employee, its id, the employee again and
     * previousManagerId.
     */
    fun startManagerTeamScreen(employee: EmployeeListBean, previousManagerId: Int) {
        val arguments =
            MyTeamHomeArgument(
                currentUserTeam = false,
                args =
                    EmployeesSelectedArgument(
                        employee,
                        employee.id,
                        employee,
                        previousManagerId
                    )
            )
        forward(
            MyTeamHomeScreen::class.java,
            arguments
        )
    }

    /**
     * moduleId may be null and is passed through unchanged. The tablet screen is
     * MaterialAnswersScreen, whose right pane the answer, survey and program methods below fill.
     */
    fun startEmployeeMaterialsScreen(
        employee: EmployeeListBean,
        type: ResultType,
        moduleId: Int?,
        managerId: Int
    ) {
        val arguments =
            EmployeeMaterialsArg(
                userId = employee.id,
                userName = employee.name,
                filter = type,
                moduleId = moduleId,
                managerId = managerId
            )
        if (isTablet) {
            forward(MaterialAnswersScreen::class.java, arguments)
        } else {
            forward(EmployeeMaterialsScreen::class.java, arguments)
        }
    }

    /**
     * Tablet with MaterialAnswersScreen on top: the right pane is reused if it already shows
     * answers, otherwise it is replaced. Every other case pushes AnswersAndroidScreen, including a
     * tablet whose top screen is different.
     */
    fun startAnswersScreen(
        data: HeaderData,
        status: Status,
        trainingId: Int,
        userId: Int,
        title: String,
        type: String,
        managerId: Int
    ) {
        // The arguments are positional, with managerId fifth, before title and type. title and
        // type are both Strings, so swapping them would compile without error.
        val argument = AnswersArgument(
            data,
            status,
            trainingId,
            userId,
            managerId,
            title,
            type
        )
        val currentScreen = currentScreen
        if (isTablet && currentScreen is MaterialAnswersScreen) {
            val right = currentScreen.right
            if (right is AnswersAndroidScreen) {
                right.setArguments(argument)
            } else {
                val rightScreen =
                    (module.assembleScreenUnsafe(AnswersAndroidScreen::class.java) as AnswersAndroidScreen).apply {
                        setArguments(argument)
                    }
                currentScreen.showScreen(rightScreen)
            }
        } else {
            forward(
                AnswersAndroidScreen::class.java,
                argument
            )
        }
    }

    /**
     * Shows the empty view in the employees tablet right pane, as showEmptyEmployeesList does. It
     * is false whenever the current screen is not the home screen.
     */
    fun showEmptyStub(): Boolean = showEmptyEmployeesList()

    /**
     * Returns true only when the home screen is current and its employees child is the tablet
     * screen, after telling that child's right pane to show its empty view. Every other case
     * returns false and changes nothing.
     */
    fun showEmptyEmployeesList(): Boolean {
        val currentScreen = currentScreen
        if (currentScreen is MyTeamHomeScreen) {
            val leftScreen = currentScreen.getScreens()[EmployeesScreenPosition]
            if (leftScreen is EmployeesAndroidTabletScreen) {
                leftScreen.right.showEmptyView()
                return true
            }
        }
        return false
    }

    /**
     * No-op unless the home screen is current and its employees child is
     * EmployeesAndroidTabletScreen. The value from also is discarded.
     */
    fun unlockSearchString() {
        (currentScreen as? MyTeamHomeScreen)
            ?.let { it.getScreens()[EmployeesScreenPosition] }
            ?.also { (it as? EmployeesAndroidTabletScreen)?.unlockSearchScreen() }
    }

    /**
     * enableActions chooses the second argument, -1 when true and 0 when false, and is also passed
     * as the last flag. For example, enableActions=false sends (true, 0, null, userId, managerId,
     * false, false).
     */
    fun startRewardsScreen(userId: Int, enableActions: Boolean, managerId: Int) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                true,
                if (enableActions) -1 else 0,
                null,
                userId,
                managerId,
                false,
                enableActions
            )
        )
    }

    /**
     * Tablet: with an empty stack the home root is set first, so currentLeftScreen resolves to the
     * employees child. That child's left pane then gets a selection by userId alone. Phone:
     * details are pushed by id, and a null managerId becomes -1.
     */
    fun startUserDetails(userId: Int, managerId: Int?) {
        if (isTablet) {
            if (currentScreen == null) {
                setRoot(MyTeamHomeScreen::class.java)
            }
            (currentLeftScreen as? DualPaneScreen<*, *, *, *, *>)
                ?.left
                ?.setArguments(
                    EmployeesSelectedArgument(
                        null,
                        managerId,
                        null,
                        -1,
                        userId
                    )
                )

        } else {
            forward(
                EmployeeDetailsScreen::class.java,
                EmployeeDetailsArgument(
                    employeeId = userId,
                    managerId = managerId ?: -1
                )
            )
        }
    }

    /**
     * isUserBoss is always true and badgeId always null here, so the reward is opened from the
     * manager side by reward and user.
     */
    fun startRewardDetailsScreen(reward: Reward, rewardAction: Int, userId: Int, managerId: Int) {
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(
                reward = reward,
                isUserBoss = true,
                rewardAction = rewardAction,
                userId = userId,
                badgeId = null,
                managerId = managerId
            )
        )
    }

    /**
     * Reuses an open report list by replacing its arguments, or updates the left pane of the
     * report-employees screen. Any other screen, including ReportMaterialsTabletScreen or the home
     * employees child, gets a new MyTeamReportListTabletScreen pushed.
     */
    fun startReportListTabletScreen(id: Int, managerId: Int?, moduleId: Int? = null) {
        val currentLeftScreen = currentLeftScreen
        val arguments = ReportsArguments(id, managerId, moduleId)
        when (currentLeftScreen) {
            is MyTeamReportListTabletScreen -> {
                currentLeftScreen.setArguments(arguments)
            }
            is ReportEmployeesTabletScreen -> {
                currentLeftScreen.setArgumentsToLeft(arguments)
            }
            else -> {
                forward(MyTeamReportListTabletScreen::class.java, arguments)
            }
        }
    }

    /**
     * Both branches open report id 1 for the given manager.
     */
    fun startReportListScreen(managerId: Int) {
        if (isTablet) {
            startReportListTabletScreen(1, managerId)
        } else {
            forward(
                MyTeamReportListScreen::class.java,
                ReportsArguments(1, managerId)
            )
        }
    }

    /**
     * On a phone the id becomes the middle of ReportModulePosition, and a missing moduleId becomes
     * -1. For example, id=5 with moduleId=null gives (-1, 5, -1).
     */
    fun startReportScreen(id: Int, managerId: Int?, moduleId: Int? = null) {
        if (isTablet) {
            startReportListTabletScreen(id, managerId, moduleId)
        } else {
            forward(
                ReportProgressLearningScreen::class.java,
                ReportProgressLearningScreenArgument(
                    reportPosition = ReportModulePosition(moduleId ?: -1, id, -1),
                    managerId = managerId
                )
            )
        }
    }

    /**
     * type is passed as the report id: on a tablet to the report list, on a phone as
     * ReportsArguments to ReportsScreen.
     */
    fun startUsersActivityScreen(type: Int, managerId: Int?) {
        if (isTablet) {
            startReportListTabletScreen(type, managerId)
        } else {
            forward(ReportsScreen::class.java, ReportsArguments(type, managerId))
        }
    }

    /**
     * Identical routing to startTeamResultScreen. Phones open ReportResultTestsScreen with type as
     * the report id.
     */
    fun startAveragePassingScreen(type: Int, managerId: Int?) {
        if (isTablet) {
            // Both the tablet and the phone branch pass a null managerId through.
            startReportListTabletScreen(type, managerId)
        } else {
            forward(ReportResultTestsScreen::class.java, ReportsArguments(type, managerId))
        }
    }

    /**
     * resultType becomes the report id in both branches. Tablets share the report list screen with
     * the other report entry points.
     */
    fun startTeamResultScreen(resultType: Int, managerId: Int?) {
        if (isTablet) {
            startReportListTabletScreen(resultType, managerId)
        } else {
            forward(ReportResultTestsScreen::class.java, ReportsArguments(resultType, managerId))
        }
    }

    /**
     * For example, enableActions=true sends -1 as the second argument, with the given category in
     * third place.
     */
    fun startRewardsCategoryDetailsScreen(
        category: Category,
        userId: Int,
        enableActions: Boolean,
        managerId: Int
    ) {
        // This matches startRewardsScreen but passes a category. The last flag is enableActions.
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                true,
                if (enableActions) -1 else 0,
                category,
                userId,
                managerId,
                false,
                enableActions
            )
        )
    }

    /**
     * Same tablet pane pattern as startAnswersScreen. name is sent as materialName and startDate
     * as date.
     */
    fun startSurveyAnswersScreen(
        title: String,
        name: String,
        startDate: Long,
        materialId: Int,
        userId: Int,
        managerId: Int
    ) {
        val argument =
            SurveyAnswerArg(
                title = title,
                materialId = materialId,
                materialName = name,
                userId = userId,
                managerId = managerId,
                date = startDate
            )
        val currentScreen = currentScreen
        if (isTablet && currentScreen is MaterialAnswersScreen) {
            val right = currentScreen.right
            if (right is SurveyAnswersScreen) {
                right.setArguments(argument)
            } else {
                val rightScreen =
                    (module.assembleScreenUnsafe(SurveyAnswersScreen::class.java) as SurveyAnswersScreen).apply {
                        setArguments(argument)
                    }
                currentScreen.showScreen(rightScreen)
            }
        } else {
            forward(
                SurveyAnswersScreen::class.java,
                argument
            )
        }
    }

    /**
     * Always pushed, on tablets too. selectedQuestionPosition is passed as selected.
     */
    fun startSurveyQuestionDetailsScreen(
        materialId: Int,
        userId: Int,
        managerId: Int,
        selectedQuestionPosition: Int
    ) {
        forward(
            SurveyAnswerDetailsScreen::class.java,
            SurveyAnswerDetailsArg(
                materialId = materialId,
                userId = userId,
                managerId = managerId,
                selected = selectedQuestionPosition
            )
        )
    }

    /**
     * On a tablet with MaterialAnswersScreen on top, a right pane already showing program details
     * is reused. Any other right pane is replaced through replaceOnContainer rather than assembled
     * and shown as in startAnswersScreen.
     */
    fun startLearningProgramDetailsScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int
    ) {
        val argument =
            MyTeamProgramDetailsArg(
                userName = userName,
                userId = userId,
                managerId = managerId,
                programId = programId
            )
        val currentScreen = currentScreen
        if (isTablet && currentScreen is MaterialAnswersScreen) {
            val right = currentScreen.right
            if (right is MyTeamProgramDetailsAndroidScreen) {
                // The reused pane gets construct() before the new arguments, in that order.
                right.construct()
                right.setArguments(argument)
            } else {
                replaceOnContainer(MyTeamProgramDetailsAndroidScreen::class.java, argument)
            }
        } else {
            forward(
                MyTeamProgramDetailsAndroidScreen::class.java,
                argument
            )
        }
    }

    /**
     * Always pushed, on tablets too, with the program image passed along with the ids.
     */
    fun startProgramTestAnswersScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int,
        programImage: Image,
        materialId: Int
    ) {
        val argument =
            ProgramTestAnswersArg(
                userName = userName,
                userId = userId,
                managerId = managerId,
                programId = programId,
                programImage = programImage,
                materialId = materialId
            )
        forward(
            ProgramTestAnswersAndroidScreen::class.java,
            argument
        )
    }

    /**
     * All parameters are optional. The first and last constructor arguments are always null, and
     * only the screen class depends on isTablet.
     */
    fun startEmployeesFilterScreen(
        managerId: Int? = null,
        groupId: Int? = null,
        groupType: String? = null,
    ) {
        forward(
            if (isTablet) {
                EmployeesFilterTabletScreen::class.java
            } else {
                EmployeesFilterScreen::class.java
            },
            EmployeesFilterArguments(
                null,
                managerId,
                groupId,
                groupType,
                null
            )
        )
    }
}
