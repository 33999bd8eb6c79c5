/*
 * Drives the downloads list screen: it takes download lifecycle callbacks, item and dialog-button
 * clicks and filter choices, and turns them into interactor calls, router navigation and view
 * updates. Coroutines run on the main dispatcher under a SupervisorJob that showed() recreates and
 * hided() cancels, and the downloads listener is registered only between those two calls. Progress
 * ticks patch one row in place through its adapter position, while start, stop, error and
 * completion go through the state-update coroutine. A status click stores the item in
 * currentComponent and opens a dialog; the dialog's button comes back as another click whose type
 * names the action, and handleDialogAction applies it to the stored item.
 */
package com.elberex.profile.screens.downloads

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.runCoroutine
import com.elberex.downloadable.Downloadable
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DownloadsPresenter :
    ListPresenter<ProfileAndroidRouter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(),
    DownloadProgressListener,
    OnComponentClickListener,
    CoroutineScope {

    /**
     * A var, because once cancelled a Job cannot start new children, so showed() swaps in a fresh
     * one.
     */
    private var job = SupervisorJob()

    /**
     * A getter rather than a stored value, so each launch reads the current job after showed() has
     * replaced it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    val memoryService =
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)

    /**
     * Full unfiltered list of download components; getComponentForDownloadable and onRemoveAll
     * search this list, not filteredDownloads.
     */
    internal var downloads: MutableList<ComponentData> = ArrayList()

    /**
     * Both flags must be true for onRemove to update an item's state.
     */
    internal var removeAllAvailable = true
    internal var cancelAllAvailable = true

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        onRefresh()
    }

    /**
     * Handles a progress tick for one downloadable; if that downloadable has no component in the
     * downloads list, nothing happens.
     */
    override fun onProgress(downloadable: Downloadable, percents: Int) {
        getComponentForDownloadable(downloadable)?.also {
            // An item still marked in_queue is not patched in place; the whole list is refreshed,
            // and its status and progress are left unchanged.
            if ((it.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status == "in_queue") {
                onRefresh()
                return
            }
            (it.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status =
                "downloading"
            (it.data.get(ProgressComponent::class.java) as? ProgressComponent)?.count = percents.toFloat()

            // Saves the new progress through the interactor first, then redraws only that item's
            // row instead of rebuilding the list.
            interactor.updateDownloadProgress(it)
            updateDownloadableView(it)
        }
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onRemove(downloadable: Downloadable) {
        if (removeAllAvailable && cancelAllAvailable) {
            updateDownloadableState(downloadable)

        }
    }

    override fun onError(downloadable: Downloadable, error: Throwable) {
        updateDownloadableState(downloadable)
    }

    override fun showed() {
        super.showed()
        // A job cancelled by hided() would refuse new coroutines, so a new SupervisorJob is made
        // before refreshing.
        if (job.isCancelled) job = SupervisorJob()
        onRefresh()
        // Registered after the refresh is launched; hided() unregisters it, so callbacks arrive
        // only while the screen is shown.
        interactor.registerDownloadsListener(this)
    }

    override fun hided() {
        super.hided()
        // Cancels every coroutine started by onRefresh or updateDownloadableState while the screen
        // was visible.
        coroutineContext.cancel()
        interactor.unregisterDownloadsListener(this)
    }

    override fun onRefresh() {
        super.onRefresh()
        try {
            // Only an exception thrown by launch itself is caught here; failures inside the
            // coroutine body do not reach this catch.
            launch(coroutineContext, block = DownloadsPresenterOnRefreshClosure(this))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * Rebuilds the filter list from the given downloads and carries each old selection over to the
     * new filter with the same moduleId and type. Example: old [tests/1 on, info/2 off], new
     * [info/2, quiz/3, tests/1] gives selection [false, false, true]; filters with no old match
     * start unselected.
     */
    internal fun invalidateFilters(downloads: List<ComponentData>) {
        // Remember the current selection so it survives the filter list being rebuilt
        val map = filters.mapIndexed { i, item -> item to filterSelection[i] }.toMap()
        filters = interactor.getFilters(downloads)
        // filters and filterSelection always change together so their indices line up;
        // invalidateViewItems indexes one by the other.
        filterSelection = BooleanArray(filters.size)
        map.forEach { (key, value) ->
            filters.indexOfFirst { it.moduleId == key.moduleId && it.type == key.type }.takeIf { it != -1 }?.let { index ->
                filterSelection[index] = value
            }
        }
    }

    private var filterSelection = BooleanArray(0)
    private var filters = listOf<FilterItem>()
    internal var filteredDownloads = listOf<ComponentData>()

    /**
     * Keeps an item when no filter is selected, or when the first filter matching it is selected;
     * then updates the filter indicator and sends the grouped result to the view.
     */
    internal fun invalidateViewItems(downloads: List<ComponentData>) {
        val anySelected = filterSelection.any { it }
        val noneSelected = filterSelection.none { it }

        val list = downloads.filter { data ->
            val filterType =
                (data.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type
                    ?: ""
            // A null or -1 moduleId counts as a wildcard and matches a filter of any module with
            // the same type.
            val filterModuleId = (data.data.get(ModuleComponent::class.java) as? ModuleComponent)?.moduleId

            // Only the first match counts. Example: item tests with module -1 and filters [tests/3
            // off, tests/5 on] gives index 0, so the item is dropped, while module 5 gives index 1
            // and is kept.
            val index = filters.indexOfFirst { item ->
                item.type == filterType && (filterModuleId == null || filterModuleId == -1 || item.moduleId == filterModuleId)
            }

            // Equivalent to noneSelected || (index != -1 && filterSelection[index]); an item with
            // no matching filter is dropped once any filter is selected.
            !((index == -1 || !filterSelection[index]) && !noneSelected)
        }

        if (anySelected) {
            view.setFilterActive()
        } else {
            view.setFilterNotActive()
        }

        if (!filters.isEmpty()) {
            view.showFilters()
        } else {
            view.hideFilters()
        }

        filteredDownloads = list

        // listOfNotNull skips a group the interactor returns as null, so the view gets zero, one
        // or two groups.
        val filteredList = listOfNotNull(
            interactor.getDownloadingGroup(list),
            interactor.createDownloadedGroup(list)
        )
        view.setDownloads(filteredList)
    }

    /**
     * Finds the first component whose downloadable equals the given one, or null when none is
     * listed.
     */
    internal fun getComponentForDownloadable(downloadable: Downloadable) =
        downloads.find {
            (it.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable == downloadable
        }

    /**
     * Starts the state-update coroutine for one downloadable; like onRefresh, only exceptions
     * thrown by launch itself are printed.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext, block = DownloadsPresenterUpdateDownloadableStateClosure(this, downloadable))

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * Item whose status dialog is open; its buttons act on it, and a handled button resets it to
     * null.
     */
    private var currentComponent: ComponentData? = null

    fun onRemoveItemFromComponentData(componentData: ComponentData) {
        (componentData.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.let {
            onRemoveContent(componentData, it)
        }
    }

    /**
     * Order matters: named actions come first, then dialog buttons for currentComponent, and only
     * if no button matched is the item's own download status dispatched.
     */
    override fun onComponentClick(item: ComponentData, actionName: String?) {
        when (actionName) {
            actionDeleteItem -> {
                onRemoveItemFromComponentData(item)
                return
            }
            actionGoToDetails -> {
                // Items that are dialog entries never open a details screen.
                if ((item.data.get(IsDialogComponent::class.java) as? IsDialogComponent) != null) return

                (item.data.get(IdComponent::class.java) as? IdComponent)?.let { componentId ->
                    (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.also { componentType ->
                        (item.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status?.also { componentStatus ->
                            if (componentStatus == "deleted") {
                                // Material with status deleted shows a toast instead of
                                // navigating.
                                view.showMaterialUnavailableToast(item)
                                return
                            }

                            when (componentType) {
                                "learning_programs" -> (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.also { moduleId ->
                                    router.startLearningProgramScreen(
                                        moduleId.moduleId,
                                        componentId.id
                                    )
                                }
                                "tests" -> (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.also { moduleId ->
                                        router.startTestScreen(
                                            moduleId.moduleId,
                                            componentId.id
                                        )
                                    }
                                "interviews" -> {
                                    (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.also { moduleId ->
                                        router.startSurveyScreen(moduleId.moduleId, componentId.id)
                                    }
                                }
                                "info" -> {
                                    (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.also { moduleId ->
                                        if (item.contains(IsInteractiveComponent)) {
                                            // Both branches open the same screen; only the
                                            // isInteractive flag differs, taken from whether the
                                            // item carries IsInteractiveComponent.
                                            router.startInfoCategoryScreen(
                                                moduleId.moduleId,
                                                componentId.id,
                                                isInteractive = true
                                            )
                                        } else {
                                            router.startInfoCategoryScreen(
                                                moduleId.moduleId,
                                                componentId.id,
                                                isInteractive = false
                                            )
                                        }
                                    }
                                }
                                "info_material" -> {
                                    (item.data.get(ModuleComponent::class.java) as? ModuleComponent)?.also { moduleId ->
                                        val categoryId = interactor.getInfoCategoryByMaterialId(componentId.id)
                                        // Navigation happens only when the interactor finds a
                                        // category for the material; a null lookup leaves the
                                        // click without effect.
                                        categoryId?.toInt()?.also { categoryId ->
                                            router.startInfoMaterialScreen(
                                                moduleId.moduleId,
                                                categoryId,
                                                componentId.id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return
            }
            ActionCancelAll -> {
                // The dialog receives onCancelAllClick as its confirm callback, so nothing is
                // cancelled until the user confirms.
                view.showCancelDownloadsDialog(::onCancelAllClick)
                return
            }
            ActionDeleteAll -> {
                onRemoveAll(item)
                return
            }
        }

        // A click that matched a dialog button for the stored component ends that dialog's flow,
        // so the stored component is cleared.
        if (handleDialogAction(item)) {
            currentComponent = null
            return
        }

        // Each status opens its own dialog and stores the item; any other or missing status is
        // ignored.
        when ((item.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status) {
            "download" -> onRemoveDownload(item)
            "in_queue" -> onRemoveFromQueueDownload(item)
            "need_update" -> onUpdateClick(item)
            "paused" -> onResumeClick(item)
            "downloading" -> onPauseDownload(item)
            "error_no_space" -> onNoSpace(item)
            "error_network" -> onProblemWithDownload(item)
        }
    }

    private fun onCancelAllClick() {
        runCoroutine(DownloadsPresenterOnCancelAllClickClosure(this))
    }

    private fun onDeleteAllClick() {
        runCoroutine(DownloadsPresenterOnDeleteAllClickClosure(this))
    }

    private fun onProblemWithDownload(item: ComponentData) {
        currentComponent = item
        view.showErrorProblemsWithDownloadDialog()
    }

    private fun onUpdateClick(item: ComponentData) {
        currentComponent = item
        view.showOnNeedUpdateDialog()
    }

    private fun onNoSpace(item: ComponentData) {
        currentComponent = item
        view.showErrorNoSpaceDialog()
    }

    /**
     * Sums sizes of downloads whose status is in interactor.downloadedStatus for the confirm
     * dialog. Example: two finished items of 100 and 250 give 350; an item without a downloadable
     * adds 0, and no match gives 0.
     */
    private fun onRemoveAll(item: ComponentData) {
        currentComponent = item
        val items = downloads.filter {
            interactor.downloadedStatus.contains((it.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status)
        }.ifEmpty { null }

        var size = 0L
        items?.forEach {
            size += (it.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.size ?: 0L
        }

        view.showDeleteAllMaterialsDialog(size)
    }

    private fun onResumeClick(item: ComponentData) {
        currentComponent = item
        val title = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
        view.showOnPauseClickDialog(title)
    }

    private fun onRemoveDownload(item: ComponentData) {
        currentComponent = item
        (item.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.also { downloadable ->
            val title = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
            view.showOnDownloadedClickDialog(title, downloadable)
        }
    }

    private fun onPauseDownload(item: ComponentData) {
        currentComponent = item
        val title = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
        view.showOnDownloadingClickDialog(title)
    }

    private fun onRemoveFromQueueDownload(item: ComponentData) {
        currentComponent = item
        val title = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
        view.showRemoveFromQueueDialog(title)
    }

    /**
     * Calls onSuccess only when both id and type are present; otherwise returns silently.
     */
    private fun getIdAndType(
        componentData: ComponentData,
        onSuccess: (Int, String) -> Unit
    ) {
        val id = (componentData.data.get(IdComponent::class.java) as? IdComponent)?.id
        val type = (componentData.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type
        if (id != null && type != null) onSuccess(id, type)
    }

    /**
     * Checks free space before running onSuccess; without enough space it shows the no-space
     * dialog, skips onSuccess and does not refresh.
     */
    private fun checkSizeAndDownload(
        downloadable: Downloadable,
        onSuccess: () -> Unit = DownloadsPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            // The start-download analytics event is sent only for a downloadable other than the
            // interactor's current one; onSuccess runs either way.
            if (interactor.getCurrentDownloadable() == downloadable) {
                onSuccess()
            } else {
                analyticService.sendStartDownloadProgramEvent()
                onSuccess()
            }
            onRefresh()
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Updates state before progress through the interactor, for a component already in the list.
     */
    internal fun updateDownloadableState(component: ComponentData) {
        interactor.updateDownloadableState(component)
        interactor.updateDownloadProgress(component)
    }

    /**
     * Redraws just the one row; a component without an adapter position is not redrawn.
     */
    internal fun updateDownloadableView(component: ComponentData) {
        val position = component.data.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent

        if (position != null) {
            view.refreshItem(position.position)
        }
    }

    // Returns true when the clicked item is a dialog button handled for the current component
    private fun handleDialogAction(item: ComponentData): Boolean {
        // An AtomicReference so the callback objects handed the flag below can change the result
        // after this method has set it.
        val isHandled = AtomicReference<Boolean?>(false)

        // No stored component means no open dialog, so the click is not a dialog button.
        val currentComponent = currentComponent ?: return false
        val componentType = (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type ?: ""
        (currentComponent.data.get(DownloadableComponent::class.java) as? DownloadableComponent)?.downloadable?.also { downloadable ->

            isHandled.set(true)

            // The clicked item's type names the button, while the downloadable comes from the
            // stored component, not the clicked item.
            when (componentType) {
                "cd" -> if (downloadable is QualityDownloadable) {
                    downloadable.quality = "sd"
                    checkSizeAndDownload(downloadable)
                }
                "delete" -> getIdAndType(
                    currentComponent,
                    DownloadsPresenterHandleDialogActionInlinedLetLambda4(downloadable, componentType, currentComponent, this, item, isHandled)
                )
                "download_first" -> checkSizeAndDownload(
                    downloadable,
                    DownloadsPresenterHandleDialogActionInlinedLetLambda1(downloadable, componentType, currentComponent, this, item, isHandled)
                )
                "hd" -> if (downloadable is QualityDownloadable) {
                    downloadable.quality = "hd"
                    checkSizeAndDownload(downloadable)
                }
                "pause" -> getIdAndType(
                    currentComponent,
                    DownloadsPresenterHandleDialogActionInlinedLetLambda3(componentType, currentComponent, this, item, isHandled)
                )
                "support" -> router.startSupportScreen()
                "try_again" -> checkSizeAndDownload(downloadable)
                "continue" -> checkSizeAndDownload(downloadable)
                "to_storage" -> onGoToStorageClick()
                "to_downloads" -> onGoToDownloadsClick()
                "update" -> checkSizeAndDownload(
                    downloadable,
                    DownloadsPresenterHandleDialogActionInlinedLetLambda2(downloadable, componentType, currentComponent, this, item, isHandled)
                )
                else -> isHandled.set(false)
            }
        } ?: if (componentType == "delete_all") onDeleteAllClick() else isHandled.set(false)
        // The elvis branch runs only when the stored component has no downloadable, as with the
        // item stored by onRemoveAll; there only delete_all is handled.
        return isHandled.get() == true
    }

    private fun onRemoveContent(
        component: ComponentData,
        downloadable: Downloadable
    ) {
        // Removal and its analytics event happen only when the component has both id and type;
        // types other than the two listed send no event.
        getIdAndType(component) { id, type ->
            interactor.removeDownloading(id, type, downloadable)

            when {
                "learning_programs" == type -> analyticService.sendDeleteProgramEvent()
                "info_material" == type -> analyticService.sendDeleteInfoMaterialEvent()
            }
        }
    }

    private fun onGoToStorageClick() {
        // Opens system internal storage settings from the view's activity with request code 0 and
        // no options.
        ActivityCompat.startActivityForResult(
            view.activity,
            Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS),
            0,
            null
        )
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }


    override fun onQueued(downloadable: Downloadable) {

    }

    fun onFilterClick() {
        // The dialog receives the live selection array, so this copy lets the first callback
        // restore the earlier choice.
        val previousSelection = filterSelection.copyOf()
        view.showFilterDialog(filters, filterSelection, {
            filterSelection = previousSelection
        }, {
            // Selecting every filter shows the same items as selecting none, so the selection is
            // cleared. Example: three filters all checked become [false, false, false], and the
            // filter indicator is then shown as not active.
            if(filterSelection.all { it }) {
                filterSelection.indices.forEach {
                    filterSelection[it] = false
                }
            }
            onRefresh()
        })
    }

    /**
     * Action names compared against actionName in onComponentClick before any dialog or status
     * handling.
     */
    companion object {
        const val ActionCancelAll = "action_cancel_all"
        const val ActionDeleteAll = "action_delete_all"
        const val actionDeleteItem = "action_delete_item"
        const val actionGoToDetails = "action_go_to_details"
    }
}
