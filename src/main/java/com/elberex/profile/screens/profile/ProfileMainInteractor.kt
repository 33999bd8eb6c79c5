/*
 * Assembles the widgets of the profile screen, first from the server profile response and, when
 * that leaves nothing to show, from locally stored learning, attestation and favorites data.
 * getWidgets fetches the profile, stores the user and a ProfileDataBean, and rewrites each
 * widget's payload into component lists. It also builds reward badge components with per-category
 * point sums, collects the ids of widgets that must not be shown, and removes them only at the
 * end. getDataWidgets reads back the ProfileDataBean saved by getWidgets, so it relies on that
 * earlier save for the current user. getLocalWidgets combines getFavorites, getStatistics,
 * getTrainings, getTests and getLearningProgramsWidgets, adding each only when its module is
 * available. Several helpers come from the application assembly, some eagerly at construction and
 * some lazily on first use.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.OrderComponent
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.FavoriteBeanToWidgetDtoMapper
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.DeadlineContentData
import com.elberex.core.view.results_widget.FavoritesData
import com.elberex.core.view.results_widget.LearningProgramData
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.MonthFocusData
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.TrainingData
import com.elberex.core.view.results_widget.TrainingItem
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramMapper
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import io.reactivex.Single
import javax.inject.Inject

const val TYPE_CHIEF = 3
const val TYPE_CONTACTS = 1
const val TYPE_FORM_ANSWERS = 4
const val TYPE_GROUPS = 2
const val TYPE_PERSONAL_DATA = 11

/**
 * Two ConfigurationManager values arrive: manager goes to the base class, while
 * configurationManager is kept here. configurationManager and testSettingsProvider are internal so
 * the comparator and test-mapping classes in this package can read them through the interactor.
 */
class ProfileMainInteractor @Inject constructor(
        private val profileApi: ProfileApiService,
        private val userStorage: UserStorage,
        private val myTeamApiService: MyTeamApiService,
        private val isNewProvider: RewardsIsNewProvider,
        private val rewardsSyncService: RewardsSyncService,
        private val colorProvider: ColorProvider,
        private val contextInteractor: IProfileInteractorContextService,
        manager: ConfigurationManager,
        private val attestationSynchronizationService: AttestationSynchronizationService,
        private val errorDescProvider: ErrorDescProvider,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val testLevelProvider: TestLevelProvider,
        private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
        private val stringProvider: ProfileStringsProvider,
        private val testProvider: TestProvider,
        private val interviewProvider: InterviewProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val interviewStatisticProvider: InterviewStatisticProvider,
        internal val configurationManager: ConfigurationManager,
        private val profileDataProvider: ProfileDataProvider,
        private val linkProvider: AdaptationLinkProvider,
        private val infoCompoundProvider: InfoCompoundProvider,
        internal val testSettingsProvider: TestSettingsProvider
) : BaseProfileMainInteractor(manager) {

    // Online state comes straight from the context service on every call; nothing is cached here.
    override fun isOnline(): Boolean = contextInteractor.isOnline()

    // Resolved from the application assembly only on first access, which happens in getTrainings
    // or getStatistics.
    private val moduleDescriptionFactory: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    // Null when the kpi support module has no configuration or that configuration has no
    // defaultSettings; the value is computed once and reused by every later getWidgets call.
    private val kpiSettings: KpiSettings? by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("kpi")?.let { config ->
            config.defaultSettings?.let { settings ->
                val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                // The untyped settings object is serialised to JSON and parsed again with the same
                // Gson instance, which turns whatever structure it holds into a KpiSettings
                // instance.
                parser.gson.fromJson(parser.gson.toJson(settings), KpiSettings::class.java)
            }
        }
    }

    suspend fun getEmployeeDetailArgs(managerId: Int) = myTeamApiService.getEmployees(managerId)

    // The Single is handed back as is; subscribing and choosing threads are left to the caller.
    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int, Any>> = profileApi.sendLike(likeDTO)

    // Resolved eagerly while the interactor is being constructed, unlike the lazy helpers, so
    // FavoritesService must already be registered in the assembly when this class is instantiated.
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    // Created directly rather than taken from the assembly; getFavorites uses it to turn favorite
    // beans into widget DTOs before favoriteWidgetMapper builds component data from them.
    private val favoriteMapper = FavoriteBeanToWidgetDtoMapper()
    private val favoriteWidgetMapper: FavoriteWidgetDtoToComponentDataMapper by lazy { BaseApp.getApplication().assembly.getInstance(FavoriteWidgetDtoToComponentDataMapper::class.java) }

    // Also resolved eagerly at construction; getStatistics and getDefaultTrainingsArray read
    // trainings through it.
    private val learnCompoundProvider: LearnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    // Eager as well; only getStatistics uses it, to count materials and derive a status for each
    // learning program.
    private val learningProgramConverter: LearningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    private val learningProgramMapper: LearningProgramMapper by lazy { BaseApp.getApplication().assembly.getInstance(LearningProgramMapper::class.java) }
    private val monthFocusWidgetMapper: MonthFocusWidgetDtoToComponentDataMapper by lazy { BaseApp.getApplication().assembly.getInstance(MonthFocusWidgetDtoToComponentDataMapper::class.java) }
    private val programWidgetMapper: ProgramWidgetDtoToComponentDataMapper by lazy { BaseApp.getApplication().assembly.getInstance(ProgramWidgetDtoToComponentDataMapper::class.java) }
    private val deadlineWidgetMapper: DeadlineWidgetDtoToComponentDataMapper by lazy { BaseApp.getApplication().assembly.getInstance(DeadlineWidgetDtoToComponentDataMapper::class.java) }

    // Side effects happen before any filtering: the attestation sync may start, and the user and
    // profile data are written to storage even when the method ends by falling back to
    // getLocalWidgets.
    override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
        // Sync runs only when the evaluations module is available; only an EmptyUpdateListener is
        // passed, and nothing here reads the outcome.
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            attestationSynchronizationService.sync(EmptyUpdateListener())
        }

        // The cast is unchecked: if success is null or not a ProfileWidgets, the method throws
        // instead of falling back to local widgets.
        val profile = profileApi.getProfile().success as ProfileWidgets
        val user = profile.profile

        // Ids are collected here and removed only at the end, because the rating and results
        // widgets are still read for the header after they have been marked.
        val emptyWidgets = mutableListOf<Int>()

        // Groups are kept from the user already in storage. userType 1 maps to BOSS and any other
        // value to USER, and verified is true only when it equals 1, so a verified value of 2
        // gives false.
        userStorage.saveUser(User(user.id, user.login, user.firstname, user.lastname, user.email, user.phone, user.avatar, userStorage.getUser().groups, if (user.userType == 1) User.Role.BOSS else User.Role.USER, user.verified == 1, user.allowSkipMaterial, user.chief))
        // getDataWidgets later loads this bean by user id to decide whether the personal data
        // widget is shown.
        profileDataProvider.addObject(ProfileDataBean(user.id, user.chief, user.formAnswers, user.personalData))

        // This is a copy, so removeAll at the end changes only this list; the Widget objects
        // themselves are shared with the response and have their data replaced in place.
        val widgets = profile.widgets.toMutableList()
        widgets.forEach {
            // Only these five payload kinds are rewritten; any other payload keeps its original
            // object and is handled further below by widget type.
            when (val data = it.data) {
                is MonthFocusData -> {
                    it.data = WidgetListComponentData(data.map {
                        monthFocusWidgetMapper.map(it)
                    })
                }
                is FavoritesData -> {
                    it.data = WidgetListComponentData(data.favorites.map {
                        favoriteWidgetMapper.map(it)
                    })
                }
                is LearningProgramData -> {
                    // Programs are put in ascending order before mapping, so the component list
                    // follows that order.
                    it.data = WidgetListComponentData(data.learningPrograms.sortedBy { it.order }.map {
                        programWidgetMapper.map(it)
                    })
                }
                is TrainingData -> {
                    // Sorted in place on the existing list, so the widget keeps the same
                    // TrainingData object.
                    if (data.trainings.size > 1) {
                        data.trainings.sortBy { it.order }
                    }
                }
                is DeadlineContentData -> {
                    // When deadlineContent is null the widget keeps its DeadlineContentData
                    // instead of getting a component list.
                    data.deadlineContent?.map {
                        deadlineWidgetMapper.map(it)
                    }?.let { list ->
                        it.data = WidgetListComponentData(list)
                    }
                }
            }
        }

        // The cast assumes the favorites widget carried FavoritesData and was converted above; any
        // other payload throws here. An empty list marks the widget for removal.
        widgets.firstOrNull { it.type == "favorites" }?.let { favoritesWidget ->
            if ((favoritesWidget.data as WidgetListComponentData).isEmpty()) {
                emptyWidgets.add(favoritesWidget.id)
            }
        }

        // A missing kpi widget yields null and the step is skipped, but data of another non-null
        // type makes the cast throw. The assigned settings may themselves be null.
        val kpiData = widgets.firstOrNull { it.type == "kpi" }?.data as KpiInformation?
        if (kpiData != null) {
            kpiData.kpiSettings = kpiSettings
        }

        val ratingWidget = widgets.firstOrNull { it.type == "rating" }
        // Rows with a zero total are dropped first. The remaining rows are then ordered by their
        // module's configured order; modules without configuration have a null order, which
        // compareValues puts before every number.
        val resultWidget = widgets.firstOrNull { it.type == "results" }?.apply {
            (data as? WidgetList<ResultData>)?.let { results ->
                results.removeAll(ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1)
                if (results.size > 1) {
                    results.sortWith(ProfileMainInteractorGetWidgetsInlinedApplyLambda1(this@ProfileMainInteractor))
                }
            }
        }
        // Each badge widget is processed on its own, with its own category name and sum maps.
        val badgeWidgets = widgets.filter { it.type == "badge" }

        badgeWidgets.forEach { badgeWidget ->

            val mapCategoryNames = linkedMapOf<Int, String>()
            // Maps a category id to the sum of scores of the awarded rewards in it, filled while
            // the rewards are mapped below.
            val mapCategorySum = linkedMapOf<Int, Int>()

            // Throws if a badge widget carries anything other than RewardData.
            val rewardBadgesData = (badgeWidget.data as RewardData)

            // Only categories referenced by at least one badge become category components, and
            // they keep the order in which the payload lists them.
            val categoriesId = rewardBadgesData.badges.map { rewardDto -> rewardDto.categoryId }

            val categories = arrayListOf<ComponentData>()

            rewardBadgesData.categories?.forEach { category ->
                if (categoriesId.contains(category.id)) {
                    // Если категория появилась значит ее название нужно сохранить в мап.
                    mapCategoryNames[category.id] = category.name ?: ""
                    categories.add(ComponentData().apply {
                        this += IdComponent(category.id)
                        this += CategoryComponent(category.name ?: "")
                        this += ItemComponent(category)
                    })
                }
            }

            // Highest scores come first, for example scores 5, 20 and 0 become 20, 5 and 0. The
            // whole chain is eager, so every awarded score has been summed by the time the
            // categories are visited below.
            val rewards = rewardBadgesData.badges
                    .sortedByDescending {
                        it.scores
                    }
                    .map { rewardDto ->
                        val name = mapCategoryNames[rewardDto.categoryId] ?: ""

                        // With one category or none the reward is told to hide it, matching the
                        // rule used for CategoryComponent below.
                        Reward(rewardDto, name).also {
                            // Категорию нужно показывать только если присутствует в списке больше одной категории
                            it.hideCategory = categories.size <= 1
                        }
                    }
                    .map { reward ->
                        val dataForComponents = ComponentData()

                        // A reward without an assignment id is keyed as 0, so several such rewards
                        // share that id.
                        dataForComponents += IdComponent(reward.assignmentId ?: 0)

                        if (reward.isNew) {
                            dataForComponents += IsNewComponent
                        }

                        if (!reward.comment.isNullOrEmpty()) {
                            dataForComponents += HasCommentComponent
                        }

                        if (!reward.isAwarded) {
                            dataForComponents += IsLockComponent
                        }

                        // The single icon URL fills both the origin and the medium image size.
                        dataForComponents += ImageComponent(Image().also { mImage ->
                            mImage.origin = reward.icon
                            mImage.medium = reward.icon
                        })

                        dataForComponents += ImageErrorDescComponent(errorDescProvider.materialStub)

                        // Positive scores get an explicit plus sign: 5 becomes "+5", while 0 stays
                        // "0" and -3 stays "-3".
                        val scoresLabel = reward.scores.let {
                            when {
                                it > 0 -> "+$it"
                                else -> "$it"
                            }
                        }

                        // Awarded rewards get the high-emphasis colour and the others get the
                        // disabled colour.
                        val labelColor = when {
                            reward.isAwarded -> colorProvider.getHighEmphasisColor()
                            else -> colorProvider.getDisabledColor()
                        }

                        dataForComponents += TitleDescriptionComponent(scoresLabel, reward.name, labelColor)

                        dataForComponents += ItemComponent(reward)

                        // Категорию показываем, только если категорий больше одной
                        if (categories.isNotEmpty() && categories.size > 1) {
                            // A reward whose category is not in the payload's category list gets
                            // an empty label.
                            val label = mapCategoryNames[reward.categoryId] ?: ""
                            dataForComponents += CategoryComponent(label)
                        }

                        // Only awarded rewards add to the category total: awarded 10 and 5 plus a
                        // locked 7 in one category sum to 15.
                        if (reward.isAwarded) {
                            val rewardCategoryId = mapCategorySum[reward.categoryId] ?: 0
                            mapCategorySum[reward.categoryId] = rewardCategoryId + reward.scores
                        }

                        dataForComponents
                    }

            // В каждой категории указываем набранное количество баллов.
            categories.forEach { category ->
                val id = (category.data[IdComponent::class.java] as? IdComponent)?.id
                // A category whose IdComponent is missing gets no PointsComponent; a category with
                // no awarded rewards gets 0.
                if (id != null) {
                    val points = mapCategorySum[id] ?: 0
                    category += PointsComponent(points)
                }
            }

            // A badge widget with no badges is marked for removal and keeps its RewardData.
            if (rewards.isNotEmpty()) {
                badgeWidget.data = RewardDataComponent(categories, rewards)
            } else {
                emptyWidgets.add(badgeWidget.id)
            }
        }

        // The rating widget is always marked for removal when present, yet its place and points
        // still feed the header below.
        if (ratingWidget != null) {
            emptyWidgets.add(ratingWidget.id)
        }

        val personalDataCurrentInformation = user.personalData

        // The personal data widget is hidden unless all of these hold: isAvailable equals 1,
        // status is filling, check or reject, and the personal_data module is available. For
        // example, a status of "done" hides it.
        if (
                (personalDataCurrentInformation.isAvailable != 1 || !(personalDataCurrentInformation.status == "filling" || personalDataCurrentInformation.status == "check" || personalDataCurrentInformation.status == "reject"))
                || !moduleAvailabilityProvider.isModuleAvailable("personal_data")
        ) {
            val widget = widgets.firstOrNull { it.type == "personal_data" }
            if (widget != null) {
                emptyWidgets.add(widget.id)
            }
        }

        // This also covers a results list that became empty after its zero-total rows were removed
        // above.
        if (resultWidget != null && (resultWidget.data as? WidgetList<*>)?.isEmpty() == true) {
            emptyWidgets.add(resultWidget.id)
        }

        val profileRatingWidgetData = ratingWidget?.data

        val profileRatingWidgetDataItem = profileRatingWidgetData?.let {
            if (it is RatingData) ProfileRatingWidgetDataItem(it.place, it.points) else null
        }

        // The header result prefers the rating place and points. Only when there is no rating item
        // is the results widget used, and only when that is missing too is getStatistics run to
        // compute one from local data.
        val resultWidgetDataItem = profileRatingWidgetDataItem ?: (resultWidget ?: getStatistics())
                ?.data
                ?.let {
                    createProfileResultItem(it)
                }

        // A null lastActive is passed as 0.
        val profileData = ProfileWidgetData(user.id, user.firstname, user.lastname, user.avatar, user.lastActive ?: 0, resultWidgetDataItem, null)

        widgets.removeAll {
            emptyWidgets.contains(it.id)
        }

        // The user and profile data saved above stay in storage on this path too; the value 1 is
        // handed on as the reason given to the offline widget.
        if (widgets.isEmpty()) {
            return getLocalWidgets(1)
        }

        // dataWidgets reads the ProfileDataBean stored earlier in this same call.
        return TabsWidgets(progressWidgets = widgets, dataWidgets = getDataWidgets(), profile = profileData)
    }

    // Returns null when the data is not a WidgetList, when it contains no ResultData other than
    // events and all, or when the kept rows total 0.
    private fun createProfileResultItem(data: WidgetData?): ProfileResultsWidgetDataItem? {
        return (data as? WidgetList<*>)
                ?.filter {
                    when (it) {
                        is ResultData -> it.type != "events" && it.type != "all"
                        else -> false
                    }
                }
                ?.let {
                    // Rows are summed before dividing, so larger rows weigh more: 3 of 4 and 0 of
                    // 4 give 3 of 8, which is 37.5 percent, truncated to 37.
                    var totalCount = 0
                    var successCount = 0
                    it.forEach { item ->
                        item as ResultData
                        // The cast cannot fail because the filter kept only ResultData.
                        totalCount += item.amount.total
                        successCount += item.amount.success
                    }

                    if (totalCount > 0)
                        ProfileResultsWidgetDataItem(((successCount.toFloat() / totalCount.toFloat()) * 100f).toInt(), totalCount) else null
                }
    }

    internal suspend fun getDataWidgets(): List<Widget> {
        val widgets = mutableListOf<Widget>()

        val user = userStorage.getUser()
        // When no bean is stored for the current user, no personal data widget is added.
        val profileData = profileDataProvider.getObject(user.id)

        if (profileData != null) {
            val personalData = profileData.personalData

            if (personalData != null && personalData.isAvailable == 1 && moduleAvailabilityProvider.isModuleAvailable("personal_data")) {
                widgets.add(0, Widget(id = ProfileWidgetTypes.TYPE_PERSONAL_DATA, name = "", order = 1, type = "", data = personalData))
            }
        }
        // A widget built from the favorites count is always appended, even when the count is 0.
        widgets.add(Widget(getFavoriteSize()))
        return widgets
    }

    // Counts every favorite the service returns, without the limit of 20 that getFavorites uses.
    internal suspend fun getFavoriteSize(): Int = favoritesService.getFavorites().size

    // Produces one learning_program widget per module, numbered with consecutive orders starting
    // at startOrder, or returns null when no module yields a widget.
    private fun getLearningProgramsWidgets(startOrder: Int = 4): List<Widget>? {
        val widgets = mutableListOf<Widget>()

        val learningPrograms = learningProgramsCompoundProvider.getLearningProgramsByIds()

        // Отсортировать в группы по модулям и соотнести с Configuration
        val programsGroups = LinkedHashMap<Int, MutableList<LearningProgram>>()
        // The LinkedHashMap keeps modules in the order in which their first program appears, which
        // decides ties after the sort below.
        learningPrograms.forEach { calendarLearningProgramEvent ->
            programsGroups.getOrPut(calendarLearningProgramEvent.moduleId) { mutableListOf() }.add(calendarLearningProgramEvent)
        }

        // Each key becomes the pair of module id and the module name of the group's first program.
        // Groups are then ordered by their module's configured order, with unconfigured modules
        // (null order) first.
        val orderedSums = programsGroups.mapKeys {
                    (moduleId, group) ->
                    moduleId to group.firstOrNull()?.moduleName
                }
                .toList()
                .sortedBy {
                    (module, _) ->

                    configurationManager.getModuleConfiguration(module.first)?.order
                }

        var order = startOrder
        orderedSums.forEach { (module, programs) ->

            val (moduleId, moduleName) = module

            // At most ten programs per module are taken, chosen by highest order and mapped in
            // that descending order.
            val data = programs
                    .sortedByDescending { program -> program.order }
                    .take(10)
                    .map { program -> learningProgramMapper.map(program) }

            if (data.isNotEmpty()) {
                widgets.add(Widget(id = 9900, name = moduleName ?: "", order = order, type = "learning_program", moduleId = moduleId, data = WidgetListComponentData(data)))
                // The order advances only when a widget is added: with startOrder 4 and three
                // modules, the widgets get orders 4, 5 and 6.
                order++
            }
        }

        if (widgets.isEmpty()) return null

        return widgets
    }

    // Returns null when there are no trainings; the title falls back to an empty string when the
    // trainings module has no description.
    internal fun getTrainings(order: Int = 2): Widget? {
        val data = TrainingData(trainings = getDefaultTrainingsArray())

        return if (data.trainings.isNotEmpty()) {
            val moduleName = moduleDescriptionFactory.getModuleDescription("trainings")?.title ?: ""

            Widget(id = 8800, name = moduleName, order = order, type = "training", data = data)
        } else {
            null
        }
    }

    // Computes, for each local source, an Amount of success, failure and a third count, and
    // returns them as one results widget, or null when every source is empty.
    private fun getStatistics(order: Int = 1): Widget? {
        val statistics = WidgetList<ResultData>()

        // Обучение.
        val trainingsAmount = learnCompoundProvider.getTrainingsByIds()
                .let {
                    var success = 0
                    var failure = 0
                    var unlimited = 0

                    // Trainings without a final test and questions, or whose final test or its
                    // statistic is missing, are not counted at all.
                    it.forEach { training ->
                        if (!training.isHasFinalTestAndQuestions) return@forEach

                        // Считаем только тренинги с финальным тестом
                        val finalTest = training.finalTest ?: return@forEach
                        // Example: 10 questions worth 2 points give a limit of 20, and 15 user
                        // scores then give 75 percent. A limit of 0 gives Infinity, or NaN when
                        // the score is also 0, because the division is done in floats.
                        val limit = finalTest.questions.size * finalTest.scores
                        finalTest.finalTestStatistic?.also { statistic ->

                            val percent = (statistic.userScores.toFloat() / limit.toFloat()) * 100.0f
                            // With currentTurn 0 the training goes to the third count, whatever
                            // its score.
                            if (statistic.currentTurn > 0) {
                                // The percentage must strictly exceed percentGood, which defaults
                                // to 0 when the training has no test settings. So 0 percent is a
                                // failure, NaN is a failure and Infinity is a success.
                                if (percent > (training.testSettings?.percentGood
                                                ?: 0)) success++ else failure++
                            } else {
                                unlimited++
                            }
                        }
                    }

                    Amount(success, failure, unlimited)
                }

        // The row is added only when at least one training was counted; a missing module
        // configuration gives id -1 and an empty title.
        if (trainingsAmount.total > 0) {
            val trainingModule = configurationManager.getSupportModuleConfiguration("trainings")
            statistics.add(ResultData("trainings", trainingModule?.id
                    ?: -1, trainingModule?.title ?: "", trainingsAmount))
        }

        // Тесты
        val testStatistics = testStatisticProvider.getList()

        // Тесты без уровней и с уровнем
        val testsAmount = testProvider.getList()
                .let {
                    var success = 0
                    var failure = 0
                    var unlimited = 0

                    // Tests without a statistic are skipped; each statistic is found by a linear
                    // scan of the list that was read once above.
                    it.forEach { test ->
                        val statistic = findTest(test.id, testStatistics) ?: return@forEach
                        // Example: maxScores 40 and userScores 30 give 75. With maxScores 0 the
                        // float result is Infinity or NaN, which toInt turns into Int.MAX_VALUE or
                        // 0.
                        val userRate = (100.0f / test.maxScores * statistic.userScores).toInt()

                        // currentTurn 0 is checked first, so such a test is never a success or
                        // failure. Passing uses >= against the global settings merged with the
                        // test's own, unlike the strict > used for trainings.
                        when {
                            statistic.currentTurn == 0 -> unlimited++
                            userRate >= testSettingsProvider.settings.merge(test.testSettings).percentGood -> success++
                            else -> failure++
                        }
                    }

                    Amount(success, failure, unlimited)
                }

        if (testsAmount.total > 0) {
            val testModule = configurationManager.getSupportModuleConfiguration("evaluations")

            statistics.add(ResultData("tests", testModule?.id
                    ?: -1, testModule?.title ?: "", testsAmount))
        }

        // Интервью
        val interviews = interviewProvider.getList()
        val interviewStatistics = interviewStatisticProvider.getList()

        // Interviews have no failure count: a completed interview is a success, and any other
        // interview with a statistic goes to the third count.
        val interviewAmount = interviews
                .let {
                    var success = 0
                    var unlimited = 0

                    it.forEach { test ->
                        val statistic = findInterview(test.id, interviewStatistics) ?: return@forEach

                        if (statistic.completed) {
                            success++
                        } else {
                            unlimited++
                        }
                    }

                    Amount(success, 0, unlimited)
                }

        if (interviewAmount.total > 0) {
            // Interviews use the evaluations configuration, as tests do, so both rows carry the
            // same module id and title.
            val interviewsModule = configurationManager.getSupportModuleConfiguration("evaluations")

            statistics.add(ResultData("interviews", interviewsModule?.id
                    ?: -1, interviewsModule?.title ?: "", interviewAmount))
        }

        // Обучением по программам
        learningProgramsCompoundProvider.getLearningProgramsByIds()
                .groupBy { it.moduleId }.forEach { (moduleId, events) ->

                    var success = 0
                    var failure = 0
                    var notStarted = 0

                    // Each module's programs form one row. Programs with maxCount 0 are not
                    // counted, and any status other than SUCCESS or FAILURE goes to the third
                    // count.
                    events.forEach { calendarLearningProgramEvent ->
                        val materialCounts = learningProgramConverter.getMaterialsCount(calendarLearningProgramEvent)

                        if (materialCounts.maxCount > 0) {
                            val status = learningProgramConverter.getStatus(materialCounts)

                            when (status) {
                                StatusMaterial.SUCCESS -> success++
                                StatusMaterial.FAILURE -> failure++
                                else -> notStarted++
                            }
                        }
                    }

                    val trainingsAmount = Amount(success, failure, notStarted)
                    if (trainingsAmount.total > 0) {
                        // The row is titled with the module name of the module's first program.
                        statistics.add(ResultData("learning_programs", moduleId, events.first().moduleName, trainingsAmount))
                    }
                }

        if (statistics.isEmpty()) return null

        val moduleName = moduleDescriptionFactory.getModuleDescription("results")?.title ?: ""

        // Rows are ordered by their module's configured order, and rows whose module has no
        // configuration get a null order and come first. Learning program rows carry their own
        // module ids, so they can fall between the other rows.
        if (statistics.size > 1) {
            statistics.sortBy { statistic ->
                configurationManager.getModuleConfiguration(statistic.moduleId)?.order
            }
        }

        return Widget(id = 1488, name = moduleName, order = order, type = "results", data = statistics)
    }

    // Linear search that returns the first statistic with a matching id, or null; it is internal
    // so the test-mapping class can call it.
    internal fun findTest(id: Int, testStatistics: List<TestStatistic>): TestStatistic? {
        testStatistics.forEach {
            if (it.id == id) return@findTest it
        }
        return null
    }

    private fun findInterview(id: Int, interviewStatistics: List<InterviewStatistic>): InterviewStatistic? {
        interviewStatistics.forEach {
            if (it.id == id) return@findInterview it
        }
        return null
    }

    // Returns null when findLevelTests finds no level with a pending test, so the widget is never
    // shown empty.
    internal fun getTests(order: Int = 3): Widget? {
        val testStatistics = testStatisticProvider.getList()

        val moduleName = stringProvider.getAttestationWidgetTitle()

        // Tests are sorted by ascending order, and ProfileMainInteractorGetTestsInlinedLetLambda1
        // turns each one into a widget Test using the same statistics list.
        val data = TestData(tests = findLevelTests(testStatistics)
                .asSequence()
                .sortedBy { it.order }.map(ProfileMainInteractorGetTestsInlinedLetLambda1(testStatistics, this, order))
                .toList().toTypedArray())
        val widget = Widget(id = 0, name = moduleName, order = order, type = "test", data = data)

        return if ((widget.data as TestData).tests.isEmpty()) {
            //  Нет виджета, если нет данных
            null
        } else {
            widget
        }
    }

    // Возвращает тесты первого по порядку уровня, в котором есть начатый, но не пройденный тест
    private fun findLevelTests(testStatistics: List<TestStatistic>): List<Test<AttestationItemDTO>> {

        // Levels come in the provider's order. Inside a level, tests without a statistic are
        // ignored, a test with currentTurn not 0 and a rate at or above the threshold lets the
        // scan continue, and the first other test ends the search with its whole level.
        testLevelProvider.getListOrdered().forEach {
            val tests = testProvider.getListByLevelId(it.id)

            tests.forEach {
                val statistic = findTest(it.id, testStatistics)
                if (statistic != null) {
                    val userRate = (100.0f / it.maxScores * statistic.userScores).toInt()
                    // Example: with a threshold of 70, tests at 80 and 60 in level 1 return level
                    // 1. A test at 100 percent with currentTurn 0 also stops the scan, since
                    // currentTurn 0 is never treated as passed here.
                    if (statistic.currentTurn != 0 && userRate >= testSettingsProvider.settings.merge(it.testSettings).percentGood) {
                        return@forEach
                    } else {
                        return tests
                    }
                }
            }
        }

        // Empty when every test with a statistic, in every level, has passed.
        return listOf()
    }

    // Returns null when there are no favorites; at most 20 are requested from the service.
    internal suspend fun getFavorites(order: Int): Widget? {
        val favorites = favoritesService.getFavorites(20)

        if (favorites.isEmpty()) return null

        // Mapping takes two steps: each bean becomes a widget DTO, then an entry of the component
        // list.
        val data = favorites.map { favorite -> favoriteMapper.map(favorite) }.map { widgetDto -> favoriteWidgetMapper.map(widgetDto) }

        return Widget(id = 0,
                name = stringProvider.getFavoritesWidgetTitle(),
                order = order,
                type = "favorites",
                data = WidgetListComponentData(data))
    }

    // Returns 0 when no event manager exists for the messages module or it has no counter; a
    // missing messages configuration makes the lookup use module id 0.
    fun getMessagesCount(): Int {
        val eventManager = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        val messagesModuleConfiguration = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("messages")
        return eventManager.getEventManager(messagesModuleConfiguration?.id
                ?: 0)?.newMaterialsCounterProvider?.get()
                ?: 0
    }

    private fun getDefaultTrainingsArray(): Array<TrainingItem> {
        // Keeps the ten trainings with the highest order, listed from highest to lowest; boolean
        // flags become 1 or 0 for TrainingItem.
        return learnCompoundProvider.getTrainingsByIds()
                .sortedByDescending { training -> training.order }
                .take(10)
                .sortedByDescending { training ->
                    training.order
                }
                .map { training ->
                    TrainingItem(
                            id = training.id,
                            name = training.name,
                            order = training.order,
                            isNew = if (training.isNew) 1 else 0,
                            image = training.image,
                            isRequired = if (training.isRequired) 1 else 0)
                }.toTypedArray()
    }

    // A null assignment id is stored as 0; the id is recorded before the rewards sync is started.
    fun sendRewardIsNew(item: Reward) {
        isNewProvider.addId(item.assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }

    suspend fun getExternalLink(url: String, withToken: Boolean): String {
        return linkProvider.get(url, withToken)
    }

    // Does nothing when the material has no statistic. Otherwise the new flag and the first view
    // time are each recorded on their own, and each only when it is still unset.
    suspend fun clearInfoIsNew(id: Int) {
        val statistic = infoCompoundProvider.getMaterialStatistic(id).firstOrNull()
        if (statistic != null) {
            if (statistic.isNew) {
                infoCompoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
            }

            if (statistic.viewDate == 0) {
                // The view time is the current time in seconds, narrowed to Int.
                infoCompoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.Companion.currentTimeSeconds().toInt()))
            }
        }
    }

    // The list starts with favorites at order 0 when present, then the offline widget carrying
    // reason. Results, trainings, tests and the learning program widgets follow, each only when
    // its module is available.
    suspend fun getLocalWidgets(reason: Int): TabsWidgets {
        val localWidgets = ArrayList<Widget>()

        val favorites = getFavorites(0)

        if (favorites != null) {
            localWidgets.add(favorites)
        }

        // Computed before the availability checks because the header below also uses it, even when
        // the results module is not available.
        val statistics = getStatistics()

        localWidgets.add(OfflineWidget(reason))

        addWidget("results", localWidgets) {
            statistics
        }

        addWidget("trainings", localWidgets) {
            getTrainings()
        }

        addWidget("evaluations", localWidgets) {
            getTests()
        }

        addWidgetsByModuleId(localWidgets, getLearningProgramsWidgets())

        val otherWidgets = getDataWidgets()
        // The header uses the stored user and a lastActive of 0.
        val user = userStorage.getUser()

        val profile = ProfileWidgetData(user.id, user.firstName, user.lastName, user.avatar,
                0, statistics?.let { createProfileResultItem(it.data) }, null)

        // Only the first learning_program widget is sorted, and only when it has more than one
        // item. Its items end in descending OrderComponent order, with items lacking the component
        // last.
        val learningProgram = localWidgets.find { widget -> widget.type == "learning_program" }?.data as? WidgetListComponentData
        if (learningProgram != null) {
            if (learningProgram.size > 1) {
                learningProgram.sortBy { widget -> widget[OrderComponent::class.java]?.order }
            }

            if (learningProgram.size > 1) {
                learningProgram.sortByDescending { widget -> widget[OrderComponent::class.java]?.order }
            }
        }

        // The training list is sorted in place and ends up ordered from the highest order to the
        // lowest.
        val training = localWidgets.find { widget -> widget.type == "training" }?.data as? TrainingData
        if (training != null) {
            if (training.trainings.size > 1) {
                training.trainings.sortBy { widget -> widget.order }
            }

            if (training.trainings.size > 1) {
                training.trainings.sortByDescending { widget -> widget.order }
            }
        }

        return TabsWidgets(localWidgets, otherWidgets, profile)
    }

    // The callback runs only when the module key is available, and a null widget is not added.
    private fun addWidget(moduleKey: String, widgets: MutableList<Widget>, callback: () -> Widget?) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleKey)) {
            callback()?.let { widget ->
                widgets.add(widget)
            }
        }
    }

    // Each widget is checked by its own moduleId rather than by a module key; a null list adds
    // nothing.
    private fun addWidgetsByModuleId(widgets: MutableList<Widget>, additionalWidgets: List<Widget>?) {
        additionalWidgets?.forEach { widget ->
            if (moduleAvailabilityProvider.isModuleAvailable(widget.moduleId)) {
                widgets.add(widget)
            }
        }
    }

    // Sends an offline bean flagged as not favorite, keyed by the given type and id; the service
    // decides what that does to the stored favorite.
    suspend fun updateFavorite(type: String, id: Int) {
        favoritesService.updateFavorite(FavoriteOfflineBean().apply {
            this.isFavorite = false
            this.id = EntityKey(type, id)
        })
    }
}
