/*
 * Routes navigation for the profile module. Its own screens are pushed or made root on the local
 * stack through forward and setRoot, both inherited from BaseRouter. Screens that belong to other
 * modules are reached differently: that module's formatter turns an arguments object into a
 * target, which is handed to ModuleManager.forward or replace. start reads an optional deeplink
 * with ProfileParser and builds the first stack inside addScreenToBuffer blocks, always with
 * ProfileMainScreen as a root marked "home". The module manager is resolved only on the first
 * cross-module call, so start and local navigation never need it.
 */
package com.elberex.profile

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ResultType
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreen
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreenArguments
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.gift_store.deeplinks.GiftStoreFormatter
import com.elberex.gift_store.deeplinks.GiftStoreFormatterArguments
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments
import com.elberex.learn.deeplinks.LearnFormatter
import com.elberex.learn.deeplinks.LearnFormatterArguments
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.modules.ModuleManager
import com.elberex.myteam.deeplinks.MyTeamFormatter
import com.elberex.myteam.deeplinks.MyTeamFormatterArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.profile.deeplinks.ProfileParser
import com.elberex.profile.screens.deadline_content.DeadlineContentArguments
import com.elberex.profile.screens.deadline_content.DeadlineContentScreen
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.edit.ProfileEditPhoneScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.rating.deeplinks.RatingFormatter
import com.elberex.rating.deeplinks.RatingFormatterArguments
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.message_chat.deeplinks.WebUrlConsts as MessagesWebUrlConsts
import com.elberex.myteam.deeplinks.WebUrlConsts as MyTeamWebUrlConsts
import com.elberex.results.deeplinks.WebUrlConsts as ResultsWebUrlConsts
import javax.inject.Inject

/**
 * Receives the injected screen router and passes it straight to BaseRouter; every local forward,
 * setRoot and addScreenToBuffer call in this class goes through that base.
 */
class ProfileAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    /**
     * A single parser instance kept for the router's lifetime; only start reads deeplinks with it.
     */
    private val parser = ProfileParser()

    /**
     * Kotlin's lazy delegate resolves the manager once, on first access, from the application's
     * assembly. Every method that uses it therefore needs BaseApp.getApplication() to be ready by
     * the time it is called, not when the router is constructed.
     */
    private val moduleManager: ModuleManager by lazy {
        val app: BaseApp = BaseApp.getApplication()
        app.assembly.getInstance(ModuleManager::class.java)
    }

    /**
     * Builds the initial stack from the deeplink. For example, a deeplink whose page is INFO and
     * nextPage is FAVORITES gives ProfileMainScreen on the DATA tab as root, with
     * FavoriteMaterialsListScreen above it. Any other page, or a null deeplink, gives only
     * ProfileMainScreen with default arguments.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            // Only the INFO page selects the DATA tab explicitly and looks at nextPage; for any
            // other page, nextPage is ignored.
            if (data.page == ProfilePage.INFO) {
                addScreenToBuffer {
                    setRoot(
                        ProfileMainScreen::class.java,
                        ProfileMainArguments(
                            ProfileModuleArguments.ProfileTab.DATA
                        )
                    )
                    // Every branch of start sets this same "home" mark on the root, so the mark is
                    // present however the module was entered.
                    addMarkToCurrentScreen("home")
                }

                // If nextPage is neither FAVORITES nor DOWNLOADS, nothing is added and the DATA
                // tab root stays on top.
                if (data.nextPage == ProfilePage.FAVORITES) {
                    addScreenToBuffer {
                        forward(
                            FavoriteMaterialsListScreen::class.java
                        )
                    }
                } else if (data.nextPage == ProfilePage.DOWNLOADS) {
                    addScreenToBuffer {
                        forward(
                            DownloadsAndroidScreen::class.java
                        )
                    }
                }
            } else {
                // Pages other than INFO fall back to the plain root, the same result as having no
                // deeplink.
                addScreenToBuffer {
                    setRoot(ProfileMainScreen::class.java)
                    addMarkToCurrentScreen("home")
                }
            }
        } else {
            addScreenToBuffer {
                setRoot(ProfileMainScreen::class.java)
                addMarkToCurrentScreen("home")
            }
        }
    }

    /**
     * Pushes the downloads screen onto the profile stack with no arguments, the same screen start
     * adds for a DOWNLOADS nextPage.
     */
    fun startDownloadsScreen() {
        forward(DownloadsAndroidScreen::class.java)
    }

    /**
     * Sets isSkipHomeScreen to true, as startLearningProgramCategoryScreen also does. The two
     * differ in what they pass: this one gives a program id, that one a category id.
     */
    fun startLearningProgramScreen(moduleId: Int, learningProgramId: Int) =
        moduleManager.forward(LearningProgramFormatter().format(
            LearningProgramFormatterArguments(
                moduleId,
                learningProgramId,
                isSkipHomeScreen = true
            )
        ))

    /**
     * Passes only the module id, leaving every other option to the formatter's defaults.
     */
    fun startLearningProgramsScreen(moduleId: Int) =
        moduleManager.forward(LearningProgramFormatter().format(
            LearningProgramFormatterArguments(
                moduleId
            )
        ))

    /**
     * Surveys are opened through the attestation formatter under the INTERVIEWS category, with the
     * survey id passed as materialId.
     */
    fun startSurveyScreen(moduleId: Int, surveyId: Int) =
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId,
                    category = AttestationCategory.INTERVIEWS,
                    materialId = surveyId,
                    isSingleScreen = true
                )
            )
        )

    /**
     * Passes both the category id and the material id, marked as a single screen.
     */
    fun startInfoMaterialScreen(moduleId: Int, categoryId: Int, materialId: Int) =
        moduleManager.forward(InfoFormatter().format(
            InfoFormatterArguments(
                moduleId = moduleId,
                categoryId = categoryId,
                materialId = materialId,
                isSingleScreen = true
            )
        ))

    /**
     * Открытие тест
     * */
    fun startTestScreen(moduleId: Int, testId: Int) =
        moduleManager.forward(AttestationFormatter().format(
            AttestationFormatterArguments(
                moduleId = moduleId,
                category = AttestationCategory.TESTS,
                materialId = testId,
                isSingleScreen = true
            )
        ))

    /**
     * Открытие теста на компетенцию
     * */
    fun startCompetencyTestScreen(moduleId: Int, testId: Int) =
        moduleManager.forward(AttestationFormatter().format(
            AttestationFormatterArguments(
                moduleId = moduleId,
                category = AttestationCategory.COMPETENCIES,
                materialId = testId,
                isSingleScreen = true
            )
        ))

    /**
     * Открытие мероприятия
     * */
    fun startEventScreen(moduleId: Int, id: Int) =
        moduleManager.forward(EventsFormatter().format(
            EventsFormatterArguments(
                moduleId = moduleId,
                category = EventCategory.SCHEDULED,
                eventId = id,
                isSingleScreen = true
            )
        ))

    /**
     * Открытие плана развития
     * */
    fun startPlansScreen(moduleId: Int, id: Int) =
        moduleManager.forward(EventsFormatter().format(
            EventsFormatterArguments(
                moduleId = moduleId,
                category = EventCategory.PLANS,
                eventId = id,
                isSingleScreen = true
            )
        ))

    /**
     * Открытие задания
     * */
    fun startTaskScreen(moduleId: Int, id: Int) =
        moduleManager.forward(TasksFormatter().format(
            TasksFormatterArguments(
                moduleId = moduleId,
                tab = WebUrlConsts.Tab.TASKS,
                taskId = id,
                singleScreen = true
            )
        ))

    /**
     * Открытие реклама
     * */
    fun startDiscoverMainScreen(moduleId: Int) =
        moduleManager.forward(DiscoverFormatter().format(
            DiscoverFormatterArguments(
                moduleId = moduleId
            )
        ))

    /**
     * The discover id is passed in the videoId field, with singleScreen set, whereas
     * startDiscoverMainScreen passes only the module id.
     */
    fun startDiscoverScreen(moduleId: Int, discoverId: Int) =
        moduleManager.forward(DiscoverFormatter().format(
            DiscoverFormatterArguments(
                moduleId = moduleId,
                videoId = discoverId,
                singleScreen = true
            )
        ))

    /** Открытие Моя команда */
    fun startMyTeamScreen(moduleId: Int) =
        moduleManager.forward(MyTeamFormatter().format(
            MyTeamFormatterArguments(
                moduleId = moduleId
            )
        ))

    /**
     * Overload taking plain ids. Both overloads open the USERS tab as a single screen.
     */
    fun startEmployeeScreen(moduleId: Int, employeeId: Int, managerId: Int) =
        moduleManager.forward(MyTeamFormatter().format(
            MyTeamFormatterArguments(
                moduleId = moduleId,
                tab = MyTeamWebUrlConsts.Tab.USERS,
                userId = employeeId,
                managerId = managerId,
                isSingleScreen = true
            )
        ))

    /**
     * Reads the ids through safe calls, so userId is null when args or args.employee is null, and
     * managerId is null when args is null.
     */
    fun startEmployeeScreen(moduleId: Int, args: EmployeeDetailsArgument?) =
        moduleManager.forward(MyTeamFormatter().format(
            MyTeamFormatterArguments(
                moduleId = moduleId,
                tab = MyTeamWebUrlConsts.Tab.USERS,
                userId = args?.employee?.id,
                managerId = args?.managerId,
                isSingleScreen = true
            )
        ))

    /**
     * Builds the same arguments as startTestsScreen, but calls forward instead of replace.
     */
    fun startTestsModule(moduleId: Int) =
        moduleManager.forward(AttestationFormatter().format(
            AttestationFormatterArguments(
                moduleId = moduleId
            )
        ))


    /**
     * No course id is given here; startTrainingDetailsScreen adds one as courseId.
     */
    fun startTrainingScreen(moduleId: Int) =
        moduleManager.forward(LearnFormatter().format(
            LearnFormatterArguments(
                moduleId = moduleId,
                isSingleScreen = true
            )
        ))

    fun startTrainingDetailsScreen(moduleId: Int, id: Int) =
        moduleManager.forward(LearnFormatter().format(
            LearnFormatterArguments(
                moduleId = moduleId,
                courseId = id,
                isSingleScreen = true
            )
        ))


    fun startEditPasswordScreen() {
        forward(ProfileEditPhoneScreen::class.java)
    }

    fun startProfileSettingsScreen() {
        forward(ProfileSettingsScreen::class.java)
    }

    /**
     * The caller's callback is packed into CropperScreenArguments together with the image path, so
     * the cropper screen receives both.
     */
    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(path, callback))
    }

    /**
     * The arguments are given by position: the module id first, then the MESSAGES tab.
     */
    fun startMessages(moduleId: Int) {
        moduleManager.forward(
            MessagesFormatter().format(
                MessagesFormatterArguments(
                    moduleId,
                    MessagesWebUrlConsts.Tab.MESSAGES
                )
            )
        )
    }

    /** Открытие рейтинга */
    fun startRatingScreen(moduleId: Int) {
        // Uses replace, while startRatingDetailsScreen uses forward with the same formatter plus a
        // userId.
        moduleManager.replace(RatingFormatter().format(RatingFormatterArguments(
            moduleId = moduleId
        )))
    }

    fun startRatingDetailsScreen(moduleId: Int, userId: Int) {
        moduleManager.forward(RatingFormatter().format(RatingFormatterArguments(
            moduleId = moduleId,
            userId = userId
        )))
    }

    /** Открытие результаты KPI */
    fun startResultsKpiScreen(moduleId: Int) {
        // Opens the KPI tab of results as a single screen, with no filter given.
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(
                    moduleId = moduleId,
                    tab = ResultsWebUrlConsts.Tab.KPI,
                    singleScreen = true
                )
            )
        )
    }

    /** Открытие результаты */
    fun startResultsScreen(moduleId: Int, type: ResultType, filterModuleId: Int = -1) {
        // Always opens the LEARNING tab. The ResultType is mapped to a tab filter, and
        // filterModuleId is passed through unchanged, including its default of -1.
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(
                    moduleId = moduleId,
                    tab = ResultsWebUrlConsts.Tab.LEARNING,
                    filter = when (type) {
                        // For example, ResultType.Test selects Filter.Test. Any type not listed in
                        // the five branches falls through to Filter.None.
                        ResultType.Training -> ResultsWebUrlConsts.Filter.Training
                        ResultType.Test -> ResultsWebUrlConsts.Filter.Test
                        ResultType.Survey -> ResultsWebUrlConsts.Filter.Survey
                        ResultType.Events -> ResultsWebUrlConsts.Filter.Events
                        ResultType.LearningPrograms -> ResultsWebUrlConsts.Filter.LearningPrograms
                        else -> ResultsWebUrlConsts.Filter.None
                    },
                    singleScreen = true,
                    filterModuleId = filterModuleId
                )
            )
        )
    }

    fun startProfileRewardsScreen() {
        // Pushes the rewards screen with no category set; the first two values are the same false
        // and 0 that startRewardsCategoryDetailsScreen passes.
        var args = RewardsInfinityScreenArguments(false, 0, null, null, null)
        forward(RewardsInfinityScreen::class.java, args)
    }

    /**
     * Does not pass the caller's Category on. It builds a new one with the same id and name and -1
     * as the third value, so Category(5, "Books", x) arrives as Category(5, "Books", -1).
     */
    fun startRewardsCategoryDetailsScreen(category: Category) {
        val args =
            RewardsInfinityScreenArguments(
                false,
                0,
                Category(category.id, category.name, -1),
                null,
                null
            )
        forward(RewardsInfinityScreen::class.java, args)
    }

    fun startMonthFocusDetailsScreen() {
        // Each call builds a fresh default MonthFocusDetailsScreenArguments.
        forward(MonthFocusDetailsScreen::class.java, MonthFocusDetailsScreenArguments())
    }

    /**
     * When skipHomeScreen is true, favorites becomes the stack root instead of being pushed above
     * the current screen.
     */
    fun startFavoritesScreen(skipHomeScreen: Boolean = false) {
        if (skipHomeScreen) {
            setRoot(
                FavoriteMaterialsListScreen::class.java
            )
        } else {
            forward(
                FavoriteMaterialsListScreen::class.java
            )
        }
    }

    fun startInfoUserScreen() {
        forward(InfoScreen::class.java)
    }

    /**
     * The same id is read two ways. With isInteractive true (the default), id 12 is sent as htmlId
     * 12; with false, it is sent as categoryId 12.
     */
    fun startInfoCategoryScreen(moduleId: Int, id: Int, isInteractive: Boolean = true) {
        moduleManager.forward(InfoFormatter().format(
            if (isInteractive) {
                InfoFormatterArguments(
                    moduleId = moduleId,
                    htmlId = id,
                    isSingleScreen = true
                )
            } else {
                InfoFormatterArguments(
                    moduleId = moduleId,
                    categoryId = id,
                    isSingleScreen = true
                )
            }
        ))
    }

    fun startInfoScreen(moduleId: Int) {
        moduleManager.forward(
            InfoFormatter().format(
                InfoFormatterArguments(
                    moduleId = moduleId
                )
            )
        )
    }

    /**
     * Builds exactly the same arguments as startCompetencyTestScreen: the COMPETENCIES category,
     * the id as materialId, and a single screen.
     */
    fun startCompetenciesScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId,
                    category = AttestationCategory.COMPETENCIES,
                    materialId = id,
                    isSingleScreen = true
                )
            )
        )
    }

    fun startLearningProgramCategoryScreen(moduleId: Int, categoryId: Int) {
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(
                    moduleId = moduleId,
                    categoryId = categoryId,
                    isSkipHomeScreen = true
                )
            )
        )
    }

    /** Открытие вкладки "Тесты" */
    fun startTestsScreen(moduleId: Int) {
        // Replaces the current screen with the attestation module's default category, given only
        // the module id.
        moduleManager.replace(AttestationFormatter().format(AttestationFormatterArguments(
            moduleId = moduleId
        )))
    }

    /** Открытие вкладки "Обратная связь" */
    fun startSurveysScreen(moduleId: Int) {
        // Replaces the current screen with the INTERVIEWS category list; no material id is given.
        moduleManager.replace(AttestationFormatter().format(AttestationFormatterArguments(
            moduleId = moduleId,
            category = AttestationCategory.INTERVIEWS
        )))
    }

    /** Открытие вкладки "Проверяю компетенции" */
    fun startCompetencyTestsScreen(moduleId: Int) {
        // Replaces the current screen with the COMPETENCIES list. startCompetenciesScreen instead
        // forwards to one item.
        moduleManager.replace(AttestationFormatter().format(AttestationFormatterArguments(
            moduleId = moduleId,
            category = AttestationCategory.COMPETENCIES
        )))
    }

    /** Открытие Мероприятия */
    fun startEventsScreen(moduleId: Int) {
        // Replaces the current screen with the SCHEDULED list. startEventScreen forwards to a
        // single event instead.
        moduleManager.replace(EventsFormatter().format(EventsFormatterArguments(
            moduleId = moduleId,
            category = EventCategory.SCHEDULED
        )))
    }

    /** Открытие План развития сотрудника */
    fun startPlansScreen(moduleId: Int) {
        // Overload without an id: it replaces the current screen with the PLANS list. The
        // two-argument startPlansScreen forwards to one plan.
        moduleManager.replace(EventsFormatter().format(EventsFormatterArguments(
            moduleId = moduleId,
            category = EventCategory.PLANS
        )))
    }

    /** Открытие Задания */
    fun startTasksScreen(moduleId: Int) {
        // Unlike the attestation and events lists above, the tasks list is opened with forward,
        // and with only the module id.
        moduleManager.forward(TasksFormatter().format(TasksFormatterArguments(
            moduleId = moduleId
        )))
    }

    /** Открытие Магазин подарков */
    fun startGiftsShopScreen(moduleId: Int) {
        // Opens the gift store with only the module id, so no gift card is selected.
        moduleManager.forward(GiftStoreFormatter().format(GiftStoreFormatterArguments(
            moduleId = moduleId
        )))
    }

    /** Открытие карточки в Магазине подарков */
    fun startGiftShopScreen(moduleId: Int, id: Int) {
        // Opens one gift card by id with showBackButton set, whereas startGiftsShopScreen passes
        // only the module id.
        moduleManager.forward(GiftStoreFormatter().format(GiftStoreFormatterArguments(
            moduleId = moduleId,
            gift = id,
            showBackButton = true
        )))
    }

    /**
     * Packs the title and the component list into the deadline screen's arguments and pushes it
     * onto the local stack.
     */
    fun startDeadlineContentScreen(title: String, items: List<ComponentData>) {
        val args =  DeadlineContentArguments(title, items)
        forward(DeadlineContentScreen::class.java, args)
    }


}
