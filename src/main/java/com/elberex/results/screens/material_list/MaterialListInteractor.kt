/*
 * Builds the results screen's material list by collecting training final tests, learning programs,
 * tests and interviews from their providers and sorting each one into a not-passed, failed or
 * passed bucket. getMaterials does all the provider reads inside a Single on the io scheduler and
 * emits three group ComponentData objects, each holding a status, a counted title and a
 * ListComponent of items. getFilterItems and getFilteredMaterials take that grouped output back
 * in, so they rely on the same shape: one ListComponent and one StatusComponent per group. The
 * private map functions turn each source record into a ComponentData of tagged components, and the
 * find helpers pair materials with their statistics by id.
 */
package com.elberex.results.screens.material_list

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Interactor for the material list screen; most dependencies come through the constructor, while
 * the rest are resolved lazily or pulled from the application assembly when the instance is built.
 */
class MaterialListInteractor @Inject constructor(
        private val testProvider: TestProvider,
        private val testSettingsProvider: TestSettingsProvider,
        private val interviewProvider: InterviewProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val interviewStatisticProvider: InterviewStatisticProvider,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val stringProvider: ResultsStringProvider,
        private val learningProgramCompoundProvider: LearningProgramsCompoundProvider,
        private val learningProgramConverter: LearningProgramConverter,
        private val errorDescProvider: ErrorDescProvider,
        private val synchronizationService: AttestationSynchronizationService,
        private val filterProvider: FilterByContentTypeProvider
) : Interactor() {

    /**
     * Delegated lazily, so each of these three is resolved on first access through its
     * initializer, not when the interactor is constructed.
     */
    private val configurationManager: ConfigurationManager by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure)
    private val contentIconProvider: ContentIconProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure2)
    private val statusIconProvider: StatusIconProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure3)

    /**
     * Resolved eagerly from the application assembly while the interactor is being built, so
     * BaseApp's application must already be set up by then.
     */
    private val learnCompoundProvider = BaseApp.getApplication().assembly
            .getInstance(LearnCompoundProvider::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly
            .getInstance(DeadlineProvider::class.java)

    /**
     * The create block runs again on every subscription and reads every provider on an io thread.
     * It always emits exactly three groups, in the order ASSIGNED, FAILURE, SUCCESS, even when a
     * bucket is empty. A throwable raised inside the block reaches subscribers as onError instead
     * of onSuccess.
     */
    fun getMaterials(): Single<List<ComponentData>> {
        return Single.create<List<ComponentData>> { singleEmitter ->
            val materials = mutableListOf<ComponentData>()
            // Buckets are filled from all sources first and are only sorted and wrapped into
            // groups at the end; the "Fined" list holds failed materials.
            val tempNotPassedMaterials = mutableListOf<ComponentData>()
            val tempFinedMaterials = mutableListOf<ComponentData>()
            val tempPassedMaterials = mutableListOf<ComponentData>()
            // Trainings are read only when the trainings module is available; the other sources
            // have their own checks below.
            if (moduleAvailabilityProvider.isModuleAvailable("trainings")) {
                val trainings = learnCompoundProvider.getTrainingsByIds()
                for (training in trainings) {
                    // A training without a final test never appears in any bucket.
                    val finalTest = training.finalTest ?: continue
                    val statistic = finalTest.finalTestStatistic
                    // Maximum points is the question count times the per-question score, for
                    // example 10 questions at 2 points give 20.
                    val fullPoint = finalTest.getQuestions().size * finalTest.getScores()
                    val turn = statistic?.currentTurn ?: 0
                    val passScore = (finalTest.finalTestStatistic?.userScores ?: 0).toFloat()
                    // Percentage of the maximum, for example 15 user points out of 20 give 75. A
                    // zero maximum gives 0 instead of dividing by zero.
                    val score = if (fullPoint > 0) passScore / fullPoint.toFloat() * 100 else 0F
                    // Both times fall back to -1 when the training has no statistic, and that
                    // value goes unchanged into the bean.
                    val timeStart = training.trainingStatistic?.startTime ?: -1
                    val timeFinish = training.trainingStatistic?.timestamp ?: -1
                    when {
                        // A training counts as passed only after at least one turn, with the
                        // percentage at or above percentGood. For example, 75 against 70 passes.
                        // With no test settings the threshold is 0, so any attempted final test
                        // passes.
                        turn > 0 && score >= (training.testSettings?.percentGood ?: 0) -> {
                            tempPassedMaterials.add(mapFinTest(training,
                                    MaterialStatus.PASSED,
                                    turn,
                                    finalTest.getTurnsCount(),
                                    timeStart,
                                    timeFinish,
                                    training.trainingStatistic?.certificate))
                        }
                        // Attempted but below the threshold, for example 60 against 70, counts as
                        // failed.
                        turn > 0 && score < (training.testSettings?.percentGood ?: 0) -> {
                            tempFinedMaterials.add(mapFinTest(training,
                                    MaterialStatus.FAILED,
                                    turn,
                                    finalTest.getTurnsCount(),
                                    timeStart,
                                    timeFinish,
                                    training.trainingStatistic?.certificate))
                        }
                        // No turns taken yet, including a missing statistic, whose turn defaults
                        // to 0.
                        turn <= 0 -> {
                            tempNotPassedMaterials.add(mapFinTest(training,
                                    MaterialStatus.NOT_PASSED_YET,
                                    turn,
                                    finalTest.getTurnsCount(),
                                    timeStart,
                                    timeFinish,
                                    training.trainingStatistic?.certificate))
                        }
                        else -> {}
                    }
                }
            }
            //Обработка программ обучения
            val learningProgramModules = configurationManager.getModuleConfigurationForType("learning_programs")
            for (learningProgramModule in learningProgramModules) {
                // Programs are loaded separately for each configured learning_programs module, and
                // there is no module availability check for them.
                val source = learningProgramCompoundProvider.getLearningProgramsByIds(intArrayOf(), learningProgramModule.id)
                for (learningProgram in source) {
                    // The material count drives the overall status, while the passing percent is
                    // used only for the item description.
                    val counter = learningProgramConverter.getMaterialsCount(learningProgram)
                    val status = learningProgramConverter.getGlobalStatus(counter)
                    val percent = learningProgramConverter.getPercentPassing(learningProgram)
                    // A program whose converter status is null, or any status other than the three
                    // handled, is left out of the list.
                    if (status != null) {
                        when (status) {
                            MaterialStatus.NOT_PASSED_YET -> tempNotPassedMaterials.add(mapLearningProgram(learningProgram, status, percent))
                            MaterialStatus.PASSED -> tempPassedMaterials.add(mapLearningProgram(learningProgram, status, percent))
                            MaterialStatus.FAILED -> tempFinedMaterials.add(mapLearningProgram(learningProgram, status, percent))
                            else -> {}
                        }
                    }
                }
            }
            //Обработка данных по тестам и интервью
            if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
                // All test statistics are loaded once. findTest then does a linear search over
                // them for every test.
                val testStatistics = testStatisticProvider.list

                for (test in testProvider.list) {
                    val statistic = findTest(test.id, testStatistics)
                    // A test with no matching statistic is skipped completely.
                    statistic?.let {
                        when {
                            (statistic.currentTurn == 0 || statistic.isChecking) -> tempNotPassedMaterials.add(mapTest(test, statistic, MaterialStatus.NOT_PASSED_YET))
                            (100F / test.maxScores * statistic.userScores).toInt() >= testSettingsProvider.settings.merge(test.testSettings).percentGood -> tempPassedMaterials.add(mapTest(test, statistic, MaterialStatus.PASSED))
                            else -> tempFinedMaterials.add(mapTest(test, statistic, MaterialStatus.FAILED))
                        }
                    }

                }

                val interviews = interviewProvider.list
                val interviewStatistics = interviewStatisticProvider.list
                for (interview in interviews) {
                    val statistic = findInterview(interview.id, interviewStatistics)
                    // An interview with no matching statistic is skipped through the elvis
                    // continue. The statistic's timestamp then serves as the completion date.
                    val completionDate = statistic?.timestamp ?: continue
                    val startDate = statistic.startTime

                    when {
                        // An interview is either passed or not passed, so interviews never end up
                        // in the failed bucket.
                        statistic.completed -> tempPassedMaterials.add(mapInterview(interview, MaterialStatus.PASSED, startDate, completionDate))
                        else -> tempNotPassedMaterials.add(mapInterview(interview, MaterialStatus.NOT_PASSED_YET, startDate, completionDate))
                    }

                }
            }

            //Упаковка данных в справочный бин
            materials.add(ComponentData().apply {
                // Each group's title carries the size of its bucket, and its items are sorted by a
                // comparator closure before being wrapped.
                this += StatusComponent(StatusMaterial.ASSIGNED)
                this += TitleComponent(stringProvider.getNotPassedString(tempNotPassedMaterials.size))
                this += ListComponent(tempNotPassedMaterials.sortedWith(MaterialListInteractorGetMaterialsSpecialInlinedSortedByClosure1x1()))
            })
            materials.add(ComponentData().apply {
                this += StatusComponent(StatusMaterial.FAILURE)
                this += TitleComponent(stringProvider.getFailedString(tempFinedMaterials.size))
                this += ListComponent(tempFinedMaterials.sortedWith(MaterialListInteractorGetMaterialsSpecialInlinedSortedByClosure1x2()))
            })
            materials.add(ComponentData().apply {
                this += StatusComponent(StatusMaterial.SUCCESS)
                this += TitleComponent(stringProvider.getPassedString(tempPassedMaterials.size))
                this += ListComponent(tempPassedMaterials.sortedWith(MaterialListInteractorGetMaterialsSpecialInlinedSortedByClosure1x3()))
            })
            // Emits the three groups once.
            singleEmitter.onSuccess(materials)
        }.subscribeOn(Schedulers.io());
    }

    /**
     * Returns an empty list when no group holds any item. Otherwise it returns a single filter
     * item with one tag per distinct material type/module pair, plus a selected tag.
     */
    fun getFilterItems(materials: List<ComponentData>, selectedFilter: ComponentData?): List<ComponentData> {
        if (verifyDataOnEmpty(materials)) {
            return emptyList();
        }
        val filterItem = ComponentData()
        val filterTags = mutableListOf<ComponentData>();
        // Flattens the items of all groups into one list, treating a group with no ListComponent
        // as empty.
        val materialsList = materials.flatMap {
            (it.data[ListComponent::class.java] as? ListComponent)?.items ?: emptyList();
        }
        // An item without a TypeStringComponent gives no filter bundle. moduleId is null unless
        // the item carries a ModuleComponent, and only learning programs do. toSet drops
        // duplicates according to FilterContentByModuleId's equality.
        val filterBundlesSet = materialsList.mapNotNull { material ->
            (material.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type?.let { type ->
                FilterContentByModuleId(type,
                        (material.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId)
            }
        }.toSet()

        // The returned filters supply type, moduleId and title, which are used for the tags below
        // and for matching the selection.
        val filters = filterProvider.getFilters(filterBundlesSet.toList())
        filters.forEach {
                    // Each filter is wrapped in its own tag ComponentData.
                    filterTags.add(ComponentData(MaterialListInteractorGetFilterItemsClosure1x1(it)));
                };

        // Nothing has been added to filterItem since it was created, so this always seeds an empty
        // selected tag. The match below may add another SelectedTagComponent with a title.
        val selectedTag = filterItem.data[SelectedTagComponent::class.java] as? SelectedTagComponent;
        if (selectedTag == null) {
            filterItem += SelectedTagComponent("")
        }
        filterItem += TagListComponent(filterTags);

        // The selection matches when its TypeStringComponent type equals the filter type and its
        // IdComponent id equals the filter's moduleId. If nothing matches, the selected tag stays
        // empty.
        selectedFilter?.let { filter ->
            filters
                    .firstOrNull {
                        (filter.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == it.type &&
                                (filter.data[IdComponent::class.java] as? IdComponent)?.id == it.moduleId
                    }?.let {
                        filterItem += SelectedTagComponent(it.title)
                    }
        }

        return listOf(filterItem)
    }

    /**
     * Returns an empty list when there are no items at all, and returns the input list itself when
     * no filter is selected. Otherwise it rebuilds every group, keeping only the matching items
     * and recounting the title.
     */
    fun getFilteredMaterials(materials: List<ComponentData>, selectedFilter: ComponentData?): List<ComponentData> {
        if (verifyDataOnEmpty(materials)) {
            return emptyList()
        }
        if (null == selectedFilter) {
            return materials;
        }

        val filteredMaterials = materials
                .map { material ->
                    val materialsList = (material.data[ListComponent::class.java] as? ListComponent)
                            ?.items
                            ?.filter {
                                // The type read from the selected filter is read again for every
                                // item, since it is computed inside the filter lambda.
                                val selectedFilterType = (selectedFilter.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                                val materialType = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                                // The type must always match. The module id is compared only when
                                // the item has a ModuleComponent. For example, a filter of type
                                // tests with id 5 keeps every test item, because tests carry no
                                // ModuleComponent.
                                materialType == selectedFilterType && (
                                        (it.data[ModuleComponent::class.java] as? ModuleComponent)?.let { moduleComponent ->
                                            val id = moduleComponent.moduleId
                                            val selectedModuleId = (selectedFilter.data[IdComponent::class.java] as? IdComponent)?.id
                                            id == selectedModuleId
                                        } ?: true
                                        )
                            }
                            ?.sortedWith(MaterialListInteractorSpecialInlinedSortedByClosure())
                            ?: listOf()
                    // The group's status is the first entry of its StatusComponent, and NONE when
                    // it is missing.
                    val status = (material.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull() ?: StatusMaterial.NONE
                    // Titles are rebuilt from the filtered count, and a group with NONE status
                    // gets an empty title.
                    val materialTitle = when (status) {
                        StatusMaterial.ASSIGNED -> stringProvider.getNotPassedString(materialsList.size)
                        StatusMaterial.FAILURE -> stringProvider.getFailedString(materialsList.size)
                        StatusMaterial.SUCCESS -> stringProvider.getPassedString(materialsList.size)
                        else -> {
                            ""
                        }
                    }
                    // The group is rebuilt from status, title and filtered list, so any other
                    // components on the original group are not copied.
                    ComponentData(MaterialListInteractorGetFilteredMaterialsClosure1x1(status, materialTitle, materialsList))
                }
        return filteredMaterials
    }

    /**
     * Returns true for an empty list, and also when every group lacks a ListComponent or has no
     * items. For example, three groups with zero items each give true.
     */
    private fun verifyDataOnEmpty(materials: List<ComponentData>): Boolean {
        return if (materials.isNotEmpty()) {
            materials.all { material ->
                (material.data[ListComponent::class.java] as? ListComponent)?.items?.isEmpty() ?: true
            }
        } else {
            true
        }
    }

    /**
     * Starts attestation sync only when the evaluations module is available, using a listener that
     * ignores updates. It returns nothing and does not rebuild the groups.
     */
    fun sync() {
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            synchronizationService.sync(EmptyUpdateListener())
        }
    }

    /**
     * activity receives the statistic timestamp that getMaterials treats as the completion date.
     */
    private fun mapInterview(interview: Interview,
                             status: MaterialStatus,
                             startDate: Long,
                             activity: Long): ComponentData {
        return ComponentData().apply {
            val id = interview.id
            this += IdComponent(id)
            this += TitleComponent(stringProvider.getInterviewTitle(interview.name))
            this += DescriptionComponent(stringProvider.getInterviewDescription(interview.questionCount))
            // Every mapper converts status the same way: NOT_PASSED_YET becomes ASSIGNED, PASSED
            // becomes SUCCESS, and anything else becomes FAILURE.
            this += StatusComponent(when (status) {
                MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            })
            this += TypeStringComponent("interviews")
            this += TypeIdComponent(ResultType.Survey.ordinal)
            this += ImageErrorComponent(contentIconProvider.getIconSecondary("interviews"))
            this += OrderComponent(interview.order)

            // The module id falls back to -1 and the title to null when there is no evaluations
            // support module configuration. The configuration lookup is done twice.
            val bean = MaterialListBean(
                    id,
                    interview.name,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.title,
                    null,
                    0,
                    interview.questionCount,
                    startDate,
                    activity,
                    interview.order,
                    status,
                    ResultType.Survey,
                    false,
                    true,
                    false,
                    false,
                    0,
                    0)
            this += ItemComponent(bean)
        }
    }

    /**
     * A statistic that is still being checked changes both the description and the icon to their
     * checking variants.
     */
    private fun mapTest(test: Test<*>, statistic: TestStatistic, status: MaterialStatus): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("tests")
            val id = test.id
            this += IdComponent(id)
            this += TitleComponent(stringProvider.getTestTitle(test.name))
            this += DescriptionComponent(if (statistic.isChecking) stringProvider.getCheckingDescription() else stringProvider.getTestDescription(statistic.currentTurn, test.turnsCount))
            this += StatusComponent(when (status) {
                MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            })
            this += TypeIdComponent(ResultType.Test.ordinal)
            this += ImageErrorComponent(if (statistic.isChecking) {
                statusIconProvider.getOnCheckingStub()
            } else {
                contentIconProvider.getIconSecondary("tests")
            })
            this += OrderComponent(test.order)
            // IsCheckedComponent is added as a marker only for checked tests, and its absence
            // means unchecked.
            if (test.isChecked) {
                this += IsCheckedComponent
            }
            // Unlike the interview bean, this one carries the real turns, times, max and user
            // scores, and the certificate from the statistic.
            val bean = MaterialListBean(
                    id,
                    test.name,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.title,
                    null,
                    statistic.currentTurn,
                    test.turnsCount,
                    statistic.startTime,
                    statistic.timestamp,
                    test.order,
                    status,
                    ResultType.Test,
                    false,
                    test.level?.isAvailable ?: false,
                    test.isChecked,
                    statistic.isChecking,
                    test.maxScores,
                    statistic.userScores,
                    statistic.certificate)
            this += ItemComponent(bean)
        }
    }

    /**
     * The turn, times and certificate arrive already resolved by getMaterials, with -1 times when
     * the training had no statistic.
     */
    private fun mapFinTest(training: Training,
                           status: MaterialStatus,
                           currentTurn: Int,
                           turnsCount: Int,
                           startTime: Long,
                           timestamp: Long,
                           certificate: Certificate?): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("trainings")
            val id = training.id
            this += IdComponent(id)
            this += TitleComponent(stringProvider.getTrainingTitle(training.name))
            this += DescriptionComponent(stringProvider.getTestDescription(currentTurn, turnsCount))
            this += StatusComponent(
                    when (status) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
            )
            this += TypeIdComponent(ResultType.Training.ordinal)
            // A stub error image is always added. Both image and imageWide may then add an
            // ImageComponent, and imageWide is used only when hasAnySize is true.
            this += ImageErrorComponent(errorDescProvider.materialStubResource)
            training.image?.let {
                this += ImageComponent(it)
            }
            training.imageWide?.takeIf { it.hasAnySize() }?.let {
                this += ImageComponent(it)
            }
            this += OrderComponent(training.order)

            // The bean takes training.image, not imageWide, and uses the evaluations module id the
            // same way as the other mappers.
            val bean = MaterialListBean(
                    id,
                    training.name,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
                    configurationManager.getSupportModuleConfiguration("evaluations")?.title,
                    training.image,
                    currentTurn,
                    turnsCount,
                    startTime,
                    timestamp,
                    training.order,
                    status,
                    ResultType.Training,
                    false,
                    true,
                    false,
                    false,
                    0,
                    0,
                    certificate)
            this += ItemComponent(bean)

        }

    }

    /**
     * This is the only mapper that adds a ModuleComponent, which is what makes module-level
     * filtering apply to learning programs. It is also the only mapper that adds no ItemComponent
     * bean.
     */
    private fun mapLearningProgram(learningProgram: LearningProgram,
                                   status: MaterialStatus,
                                   percent: Int): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("learning_programs")
            this += ModuleComponent(learningProgram.moduleId, learningProgram.moduleName)
            this += IdComponent(learningProgram.id)
            this += TitleComponent(stringProvider.getLearningProgramsTitle(learningProgram.name))
            this += DescriptionComponent(stringProvider.getStringWithPersent(percent))
            this += OrderComponent(learningProgram.order)
            this += StatusComponent(when (status) {
                MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            })
            learningProgram.imageWide?.takeIf { it.hasAnySize() }?.let {
                this += ImageComponent(it)
            }
            this += TypeIdComponent(ResultType.LearningPrograms.ordinal)
            this += ImageErrorComponent(errorDescProvider.materialStubResource)
            // A deadline component is added only for a positive deadline, and the end time falls
            // back to 0 when the program has no statistic.
            if (learningProgram.deadlineForPassingAt > 0) {
                this += deadlineProvider.getComponent(
                        learningProgram.deadlineForPassingAt,
                        learningProgram.deadlineForPassingNoticeForTime,
                        learningProgram.statistic?.endTime ?: 0,
                        colorSelector = ListLPColorSelector()
                )
            }
        }
    }

    /**
     * Linear search that returns the first statistic with a matching id, so later duplicates are
     * ignored, and null when there is none.
     */
    private fun findInterview(id: Int, interviewStatistics: List<InterviewStatistic>): InterviewStatistic? {
        for (statistic in interviewStatistics) {
            if (statistic.id == id) {
                return statistic
            }
        }
        return null
    }

    /**
     * Same first-match linear search over test statistics, and getMaterials skips the test when
     * this returns null.
     */
    private fun findTest(id: Int, testStatistics: List<TestStatistic>): TestStatistic? {
        for (statistic in testStatistics) {
            if (statistic.id == id) {
                return statistic
            }
        }
        return null
    }
}
