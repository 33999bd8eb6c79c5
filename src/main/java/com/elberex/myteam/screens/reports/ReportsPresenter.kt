/*
 * Drives a reports list in which arguments.id picks one of eight reports, loads it through the
 * interactor and has the view show it under a matching title. Titles are set when the view is
 * created and each time it is shown; data is reloaded on each show and on new non-null arguments
 * once the screen is built. Row clicks are routed by type id to employee or material details, and
 * isTablet changes selection, routing and titles.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ReportsPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean,
    private val userStorage: UserStorage,
    private val eventBus: AppEventBus,
    private val analyticService: MyTeamAnalyticService
) : ListPresenter<MyTeamAndroidRouter, ReportsAndroidView, ReportsInteractor, ReportsArguments>(),
    OnExpandClick, ComponentClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Toggles a group row: the flag is the row's current state, so true collapses it and false
     * expands it.
     */
    override fun onClick(expanded: Boolean, adapterPosition: Int) {
        if (expanded) {
            view.collapse(adapterPosition)
        } else {
            view.expand(adapterPosition)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        updateTitle()
    }

    /**
     * Runs on every show, so coming back to the screen reloads the current report whenever
     * arguments are set.
     */
    override fun showed() {
        super.showed()
        updateTitle()
        onRefresh()
    }

    override fun setArguments(arguments: ReportsArguments?) {
        super.setArguments(arguments)
        // Refreshes only after the screen is constructed, since before that showed does the
        // loading. Collapsing first stops rows that were open under the previous arguments from
        // staying open.
        if (screen.isConstructed() && arguments != null) {
            view.collapseAll()
            onRefresh()
        }
    }

    override fun onRefresh() {
        // When offline, shows the stub rows for the current report id if arguments exist, adds a
        // network error and sends no request.
        if (interactor.isOnline().not()) {
            arguments?.let { view.setData(interactor.getEmptyStubItems(it.id)) }
            view.showNetworkError()
            return
        }
        // Ids 2 to 6 share one call and differ only in the type string from getType; for example
        // id 4 sends "tests" with the module id. A null or unknown id loads nothing.
        when (arguments?.id) {
            1 -> interactor.getUserActivity(createEmitListener(), arguments!!.managerId)
            2 -> interactor.getMaterialsPassing(createEmitListener(), arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
            3 -> interactor.getMaterialsPassing(createEmitListener(), arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
            4 -> interactor.getMaterialsPassing(createEmitListener(), arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
            5 -> interactor.getMaterialsPassing(createEmitListener(), arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
            6 -> interactor.getMaterialsPassing(createEmitListener(), arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
            7 -> interactor.getAveragePassing(createEmitListener(), arguments!!.managerId)
            8 -> interactor.getTeamResults(createEmitListener(), arguments!!.managerId)
        }
    }

    override fun onClickComponent(component: ComponentData) {
        // Clicks made offline only show the network error and open nothing.
        if (interactor.isOnline().not()) {
            view.showNetworkError()
            return
        }
        // A row is clickable only with type, id and title-description components, and the click is
        // ignored if any is missing. The plain title component is optional.
        val typeComponent = component.data[TypeIdComponent::class.java] as? TypeIdComponent
                ?: return
        val idComponent = component.data[IdComponent::class.java] as? IdComponent
                ?: return
        val descriptionComponent = component
                .data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
                ?: return
        val titleComponent = component.data[TitleComponent::class.java] as? TitleComponent
        val title = titleComponent?.title ?: ""

        when (typeComponent.typeId) {
            // Type ids 1 and 8 are employee rows. The title-description title becomes both the
            // employee name and the header, and a default Image() is passed.
            1, 8 -> {
                if (isTablet) view.setSelected(component)
                analyticService.sendReportUserClickEvent()
                router.startEmployeeDetailsFromReport(
                    EmployeeListBean(
                        id = idComponent.id,
                        name = descriptionComponent.title,
                        image = Image()
                    ),
                    HeaderData(descriptionComponent.title),
                    managerId = arguments!!.managerId
                )
            }
            // Material rows: on tablet the row is marked selected and the report route uses the
            // argument manager id. On phone the plain route is used, and the manager id falls back
            // to the stored user's id when there are no arguments. Any other type id does nothing.
            3, 4, 5, 6, 7 -> {
                if (isTablet) {
                    view.setSelected(component)
                    analyticService.sendReportMaterialClickEvent()
                    router.startMaterialDetailsScreenFromReport(
                        MaterialListBean(
                            idComponent.id,
                            title,
                            getType(typeComponent.typeId)
                        ),
                        managerId = arguments!!.managerId
                    )
                } else {
                    analyticService.sendReportMaterialClickEvent()
                    router.startMaterialDetailsScreen(
                        MaterialListBean(
                            idComponent.id,
                            title,
                            getType(typeComponent.typeId)
                        ),
                        managerId = arguments?.managerId ?: userStorage.getUser().id
                    )
                }
            }
        }
    }

    /**
     * For ids 2 to 6, phones prefer the module name from the arguments and otherwise use the
     * report's own title. Tablets give these ids one shared progress title.
     */
    private fun updateTitle() {
        when (arguments?.id) {
            1 -> view.setUsersActivityTitle()
            2 -> {
                if (isTablet) {
                    view.setProgressLearnTitle()
                } else {
                    updateArgsTitleIfNotNull {
                        view.setMaterialsPassingAllTitle()
                    }
                }
            }
            3 -> if (isTablet) {
                view.setProgressLearnTitle()
            } else {
                updateArgsTitleIfNotNull {
                    view.setMaterialPassingCourseTitle()
                }
            }
            4 -> if (isTablet) {
                view.setProgressLearnTitle()
            } else {
                updateArgsTitleIfNotNull {
                    view.setMaterialPassingTestsTitle()
                }
            }
            5 -> if (isTablet) {
                view.setProgressLearnTitle()
            } else {
                updateArgsTitleIfNotNull {
                    view.setMaterialPassingSurveysTitle()
                }
            }
            6 -> if (isTablet) {
                view.setProgressLearnTitle()
            } else {
                updateArgsTitleIfNotNull {
                    view.setMaterialPassingLearningProgramTitle()
                }
            }
            7 -> view.setTestsAveragePassingTitle()
            8 -> view.setTeamResultsTitle()
        }
    }

    /**
     * Sets the module name as a custom title when it is present, and otherwise runs the given
     * fallback.
     */
    private fun updateArgsTitleIfNotNull(alternative: () -> Unit) {
        arguments?.moduleName?.let {
            view.setCustomTitle(
                it
            )
        } ?: alternative()
    }

    private fun createEmitListener(): EmitListener<Map<ComponentData, List<ComponentData>>> {
        return MainThreadEmitBuilder<Map<ComponentData, List<ComponentData>>>()
            .onStart { view.fadeInProgress() }
            .onSuccess { materials, _ ->
                if (materials != null) setMaterials(materials)
                // On tablet, fires NeedUpdate after each successful load, even when the result is
                // null.
                if (isTablet) eventBus.fireEventOnUiThread(CoreEvents.NeedUpdate())
            }
            .onError {
                view.showNetworkError()
                // Errors show the same stub rows as the offline path.
                view.setData(interactor.getEmptyStubItems(arguments!!.id))
            }
            .onCompleted { view.fadeOutProgress() }
            .build()
    }

    /**
     * Keys are the top rows and values their children. A group is expanded automatically only when
     * exactly one key carries an IsGroupComponent: one group among three keys opens, and two
     * groups leave everything collapsed.
     */
    private fun setMaterials(materials: Map<ComponentData, List<ComponentData>>) {
        view.setData(materials)
        materials.keys.filter {
            it.data[IsGroupComponent::class.java] is IsGroupComponent
        }.also { primalesList ->
            if (primalesList.size == 1) {
                view.setExpanded(primalesList)
            }
        }
    }

    /**
     * Maps a report or row type id to the type string sent with materials-passing requests. When a
     * row is clicked, ids 3 to 6 reuse this mapping as row type ids.
     */
    private fun getType(typeId: Int): String {
        return when (typeId) {
            2 -> "all"
            3 -> "trainings"
            4 -> "tests"
            5 -> "interviews"
            6 -> "learning_programs"
            else -> ""
        }
    }
}
