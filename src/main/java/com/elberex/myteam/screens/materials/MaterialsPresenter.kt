/*
 * Drives the materials list. Each time the screen is shown it loads the materials for the
 * argument's manager, or for the current user, then renders the filter chips and the filtered
 * rows. The loaded list and the last chosen filter are kept, so tag and clear clicks re-filter
 * locally without a new request. Material clicks send analytics by type and open the details
 * screen; on tablets they also track the highlighted row.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.online
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MaterialsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val userStorage: UserStorage,
    private val analyticService: MyTeamAnalyticService,
) : ListPresenter<MyTeamAndroidRouter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(),
    ChipListener, RowClickListener {

    /**
     * Highlighted row on tablets; it is only assigned when isTablet is true.
     */
    private var lastSelectedItem: MaterialListBean? = null

    /**
     * Last successfully loaded list. It stays null until a load succeeds, so tag and clear clicks
     * do nothing before then, and an error leaves the previous list in place.
     */
    private var materials: List<MaterialListBean>? = null

    /**
     * Current filter, reapplied on every refresh so the choice survives reloads.
     */
    private var lastFilter = FilterContentByModuleId("")

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendMaterialsTabOpenEvent()
    }

    /**
     * Reloads on every show, not only the first.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        // Loads on the io scheduler and delivers on the main thread; progress fades out on
        // success, error or disposal. On error both lists are emptied and a connection error is
        // shown.
        addDisposable(
            interactor.getMaterials(arguments?.managerId ?: userStorage.getUser().id).online()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { materials, error ->
                    if (materials != null) {
                        this.materials = materials
                        view.setFiltersData(interactor.getFilterItems(materials, lastFilter))
                        view.setMaterialsData(interactor.getFilteredMaterials(materials, lastFilter))
                    } else if (error != null) {
                        view.setFiltersData(listOf())
                        view.setMaterialsData(listOf())
                        view.showConnectionError()
                    }
                }
        )

        // On tablets the sync starts at once, alongside the request above rather than after it.
        if (isTablet)
            interactor.sync()
    }

    fun onMaterialClick(material: MaterialListBean) {
        if (interactor.isOnline()) {
            // Types not listed here send no analytics event but still navigate.
            when (material.type) {
                "interviews" -> {
                    analyticService.sendMaterialListMaterialInterviewClickEvent()
                }
                "events" -> {
                    analyticService.sendMaterialListMaterialEventClickEvent()
                }
                "tests" -> {
                    analyticService.sendMaterialListMaterialTestClickEvent()
                }
                "trainings" -> {
                    analyticService.sendMaterialListMaterialCourseClickEvent()
                }
                "learning_programs" -> {
                    analyticService.sendMaterialListMaterialLearningProgramClickEvent()
                }
            }

            // A material with zero allCount only logs an extra event; its details screen still
            // opens.
            if (material.allCount == 0)
                analyticService.sendDetailsUnavailableTryOpenEvent()

            if (isTablet) {
                val oldItem = lastSelectedItem
                view.refreshMaterialItem(material)
                lastSelectedItem = material
                // The previous selection is redrawn after lastSelectedItem has moved on, so
                // isMaterialSelected returns false for it.
                oldItem?.let { view.refreshMaterialItem(it) }
            }

            router.startMaterialDetailsScreen(material, arguments?.managerId ?: userStorage.getUser().id)
        } else {
            // Offline clicks never navigate.
            view.showConnectionError()
            view.showStub()
        }

    }

    fun isMaterialSelected(material: MaterialListBean): Boolean {
        // Always false on phones.
        return isTablet && material == lastSelectedItem
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {}

    override fun onTagClick(tagData: ComponentData) {
        // Only tags that carry a TypeStringComponent act as filters; a missing ModuleComponent
        // gives a null moduleId.
        if (tagData.get<TypeStringComponent>() is TypeStringComponent) {
            val type = tagData.get<TypeStringComponent>()?.type ?: ""
            val moduleId = tagData.get<ModuleComponent>()?.moduleId
            lastFilter = FilterContentByModuleId(type, moduleId)
            materials?.let {
                view.setMaterialsData(interactor.getFilteredMaterials(it, lastFilter))
                view.setFiltersData(interactor.getFilterItems(it, lastFilter))
            }
        }

    }

    override fun onClearFilterClick() {
        materials?.let {
            view.setMaterialsData(interactor.getFilteredMaterials(it, FilterContentByModuleId("")))
            view.setFiltersData(interactor.getFilterItems(it, FilterContentByModuleId("")))
        }
        // The filter is reset even before anything has loaded, so the next refresh starts
        // unfiltered.
        lastFilter = FilterContentByModuleId("")
    }

}
