package com.elberex.results.screens.material_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

/**
 * The learning results list: materials grouped as not passed, failed and passed, with a filter row
 * by content type. A click opens the material's statistics (beside the list on tablets).
 */
class MaterialListPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val analytics: ResultsAnalyticsService,
    private val eventBus: AppEventBus
) : ListPresenter<ResultsAndroidRouter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(),
    ChipListener, OnComponentClickListener, AppEventListener {

    /**
     * Null until the first load finishes; filter clicks before then only change the filter.
     */
    private var materials: List<ComponentData>? = null

    /**
     * The chosen filter tag (type string and module id); null shows every material.
     */
    private var selectedFilter: ComponentData? = null

    /**
     * A filter asked for by the arguments, matched against the filter tags once materials are
     * loaded (the arguments may carry module id 0 for "any module of this type").
     */
    private var requestedFilter: ComponentData? = null

    override fun viewCreated() {
        super.viewCreated()
        analytics.sendModuleOpenEvent()
        // Pulls fresh test and survey statistics; the list reloads when the sync is done.
        interactor.sync()
    }

    override fun setArguments(arguments: MaterialListArguments?) {
        super.setArguments(arguments)
        requestedFilter = arguments?.let { args ->
            contentType(args.filter)?.let { type ->
                ComponentData().apply {
                    this += TypeStringComponent(type)
                    this += IdComponent(args.filterModuleId)
                }
            }
        }
        selectedFilter = requestedFilter
        materials?.let { show(it) }
    }

    override fun showed() {
        super.showed()
        eventBus.addListener(this)
        onRefresh()
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun onRefresh() {
        addDisposable(
            interactor.getMaterials()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { list, error ->
                    if (list != null) {
                        materials = list
                        show(list)
                    } else if (error != null) {
                        materials = null
                        view.setFiltersData(listOf())
                        view.setMaterialsData(listOf())
                    }
                }
        )
    }

    // A finished sync may have changed the statistics the list is built from.
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> onRefresh()
        }
    }

    override fun onTagClick(tagData: ComponentData) {
        // Tags without a type are not filters and leave the selection unchanged.
        if (tagData.data[TypeStringComponent::class.java] !is TypeStringComponent) {
            return
        }
        analytics.sendFilterApplyEvent()
        requestedFilter = null
        selectedFilter = tagData
        materials?.let { show(it) }
        resetDetailsPane()
    }

    override fun onClearFilterClick() {
        requestedFilter = null
        selectedFilter = null
        materials?.let { show(it) }
        resetDetailsPane()
    }

    /**
     * Group headers expand and collapse in the adapter itself; a material row opens its statistics
     * by its result type. Learning programs carry no bean, only their id.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: return
        val bean = (item.data[ItemComponent::class.java] as? ItemComponent)?.value as? MaterialListBean
        when (typeId) {
            ResultType.Training.ordinal -> bean?.let {
                analytics.sendTrainingStatisticOpenEvent()
                router.startTrainingScoresStat(it.id)
            }
            ResultType.Test.ordinal -> bean?.let {
                analytics.sendTestStatisticOpenEvent()
                router.startTestScoresStat(it)
            }
            ResultType.Survey.ordinal -> bean?.let {
                analytics.sendSurveyStatisticOpenEvent()
                router.startSurveyScoresStat(it)
            }
            ResultType.LearningPrograms.ordinal -> (item.data[IdComponent::class.java] as? IdComponent)?.let {
                analytics.sendLearningProgramStatisticOpenEvent()
                router.startProgramStatisticScreen(it.id)
            }
            else -> return
        }
        // On tablets the opened material stays marked in the list beside its statistics.
        if (isTablet) {
            view.onItemClick(item)
        }
    }

    private fun show(list: List<ComponentData>) {
        requestedFilter?.let { requested ->
            findTag(interactor.getFilterItems(list, null), requested)?.let { selectedFilter = it }
        }
        view.setFiltersData(interactor.getFilterItems(list, selectedFilter))
        view.setMaterialsData(interactor.getFilteredMaterials(list, selectedFilter))
    }

    /**
     * The filter tag of the requested type; module id 0 takes the first tag of that type, any
     * other id only the tag of that module.
     */
    private fun findTag(filters: List<ComponentData>, requested: ComponentData): ComponentData? {
        val type = (requested.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        val moduleId = (requested.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        val tags = filters.flatMap { (it.data[TagListComponent::class.java] as? TagListComponent)?.tags ?: emptyList() }
        return tags.firstOrNull { tag ->
            (tag.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == type &&
                    (moduleId == 0 || (tag.data[IdComponent::class.java] as? IdComponent)?.id == moduleId)
        }
    }

    /**
     * A new filter may hide the opened material, so a tablet's right pane goes back to its
     * "select a material" stub.
     */
    private fun resetDetailsPane() {
        if (isTablet) {
            router.startSelectMaterialTabletScreen()
        }
    }

    /**
     * The content type string the interactor tags materials with; None filters nothing.
     */
    private fun contentType(type: ResultType): String? = when (type) {
        ResultType.Training -> "trainings"
        ResultType.Test -> "tests"
        ResultType.Survey -> "interviews"
        ResultType.LearningPrograms -> "learning_programs"
        ResultType.Events -> "events"
        ResultType.None -> null
    }
}
