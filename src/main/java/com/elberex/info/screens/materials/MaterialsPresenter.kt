/*
 * Drives a materials list screen: it asks the interactor for a category and its grouped materials,
 * keeps them in the materials map, and hands them to the view along with a menu whose download,
 * cancel and delete entries depend on the statuses found. While the screen is shown it listens on
 * the event bus for sync and favorite changes and on the interactor for download progress, then
 * updates the matching components in place and refreshes their rows by stored adapter position.
 * Row handlers store the row in currentComponent and open a dialog, and dialogsBtnActions later
 * acts on that stored row, so a handler must run first. Bulk actions walk the flattened material
 * lists.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.screens.Screen

import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Presenter that also acts as its own event-bus listener, click listener, coroutine scope and
 * download progress listener, so one instance receives UI clicks, bus events and download
 * callbacks.
 */
open class MaterialsPresenter @Inject constructor(
        internal val eventBus: AppEventBus,
        internal val analitycService: InfoAnalitycService,
        @IsTablet internal val isTablet: Boolean,
        configurationManager: ConfigurationManager
) : BaseDetailsPresenter<InfoAndroidRouter, AbstractMaterialsView<*>,
        MaterialsInteractor, MaterialsArguments>(),
        AppEventListener,
        OnComponentClickListener,
        OnFavoriteClick, CoroutineScope, DownloadProgressListener {

    /**
     * Every read builds a new main-dispatcher context with its own SupervisorJob, so a failure in
     * one coroutine launched here does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
                .plus(SupervisorJob())

    internal var category: InfoCategory? = null
    /**
     * Row picked by the last dialog-opening handler; dialogsBtnActions reads it to decide what a
     * dialog button acts on, and does nothing while it is null.
     */
    private var currentComponent: ComponentData? = null
    /**
     * Starts at -1 and is set from the arguments in viewCreated; it is only forwarded to the
     * search screen.
     */
    private var selectedMaterialId: Int = -1
    /**
     * Group component mapped to its child material components, as last loaded or restored from the
     * arguments; favorite, progress and bulk handlers search its flattened values.
     */
    internal var materials: Map<ComponentData, List<ComponentData>> = hashMapOf()
    /**
     * Read once at construction and passed to the interactor as the minimal visible item count for
     * each load.
     */
    private val minimalVisibleItems = configurationManager.configuration.getMinSectionCount()
    /**
     * A second analytics service taken from the application assembly; it is used only for the
     * catalog download and delete events, while the injected analitycService sends the other
     * events.
     */
    private val analyticService = BaseApp.getApplication()
            .assembly
            .getInstance(InfoAnalitycService::class.java)
    /**
     * Flat copy of all child materials, rebuilt only after a successful non-empty load;
     * onDownloadAllClick walks this copy rather than the map.
     */
    private val materialsValueList = ArrayList<ComponentData>()

    override fun viewCreated() {
        super.viewCreated()
        selectedMaterialId = arguments.materialId
    }

    /**
     * Undoes the registrations made in showed, so bus events and download progress stop arriving
     * while the screen is hidden.
     */
    override fun hided() {
        eventBus.removeListener(favoriteListener)
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    /**
     * Fires IsNewChanged for this module, then registers both bus listeners and the progress
     * listener; on tablets it also restores the expanded groups that saveExpandedState stored in
     * the router.
     */
    override fun showed() {
        eventBus.fireEventOnUiThread(
            CoreEvents.IsNewChanged(
                getModuleConfiguration().id
            )
        )
        eventBus.addListener(this)
        eventBus.addListener(favoriteListener)
        super.showed()
        if (isTablet) {
            view.setExpanded(router.materialsExpandedItems)
        }
        interactor.registerProgressListener(this)
    }

    /**
     * Only SyncDone is handled; any other event is ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone) {
            reloadData()
        }
    }

    override fun reloadData() {
        analitycService.startMaterialsLoadEvent()
        // CATEGORY_ALL is the categoryId that means no category filter; it is sent as null.
        val filterCategory = if (arguments.categoryId != InfoConstants.CATEGORY_ALL)
            arguments.categoryId else null

        // A search presenter gets SEARCH_VIEW and skips loading completely. Other screens ask the
        // interactor for CATEGORY_VIEW.
        val viewType = if (this is SearchPresenter) MaterialsInteractor.SEARCH_VIEW else MaterialsInteractor.CATEGORY_VIEW

        if(viewType!=MaterialsInteractor.SEARCH_VIEW){
            // Results come back through a MainThreadEmitBuilder as a pair of category and grouped
            // materials, together with the source they were read from, whose name goes to
            // analytics.
            interactor.getSubCategories(filterCategory, minimalVisibleItems, viewType, MainThreadEmitBuilder<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>()
                    .onSuccess { (category, loadedMaterials), source ->
                        if (category == null && viewType==MaterialsInteractor.CATEGORY_VIEW) {
                            onDataInvalid()
                            view.onEmpty()
                            view.onDataNotLoaded()
                        } else {
                            // Phones set the title only while the screen is neither destroyed nor
                            // hidden, since the result can arrive after the screen has gone away.
                            if (!this.isTablet && screen.getState() != Screen.ScreenState.STATE_DESTROYED && screen.getState() != Screen.ScreenState.STATE_HIDED) {
                                view.setTitle(category?.title)
                            }

                            //если данных нет, показываем пустой список
                            if (loadedMaterials.isEmpty()) {
                                view.setData(emptyMap())
                            } else {
                                // this.category is the presenter's field, not the category
                                // delivered by this load; when that field has html, the router
                                // replaces this screen with the interactive catalog for its id,
                                // using -1 when the id is missing.
                                if (this.category != null && this.category?.html != null) {
                                    router.replaceInteractiveCatalogScreen(this.category?.id ?: -1)
                                }

                                // For a concrete category the materials passed in the arguments
                                // win over the loaded ones when they are non-empty, and a non-zero
                                // saved offset is restored; for example, arguments holding 2
                                // groups and offset 5 show those 2 groups scrolled to 5.
                                if (arguments.categoryId > 0) {
                                    this.materials = if (!arguments.materials.isNullOrEmpty()) {
                                        arguments.materials ?: emptyMap()
                                    } else {
                                        loadedMaterials
                                    }
                                    if (arguments.offset != 0)
                                        view.setOffset(arguments.offset)
                                } else {
                                    this.materials = loadedMaterials
                                }

                                //заполняем меню
                                view.setData(this.materials)
                                // The menu entries are computed from the map set just above, so
                                // this call must follow the assignment to materials.
                                onMenuPrepared()
                                // With exactly one group, that group is expanded at once.
                                if (this.materials.size == 1) {
                                    view.expandGroup(0)
                                }

                                materialsValueList.clear()
                                materialsValueList.addAll(this.materials.flatMap {
                                    it.value
                                })

                                view.onDataLoaded()
                                analitycService.checkpointMaterialsLoadEvent(source.name)
                            }
                        }
                    }
                    .onError(MaterialsPresenterReloadDataClosure2())
                    .onCompleted {
                        // Runs after either outcome, so the progress indicator fades out and the
                        // load analytics event ends even on error.
                        view.fadeOutProgress()
                        analitycService.endMaterialsLoadEvent()
                    }
                    .build()
            )}
    }

    /**
     * Passes the total size in MB and three visibility flags, all computed by the interactor from
     * the current materials map.
     */
    fun onMenuPrepared() {
        view.setUpMenu(interactor.getTotalSizeMB(materials),
                isShowDownloadAll(materials),
                isShowCancelAll(materials),
                isShowDeleteDownloads(materials))
    }

    /**
     * Download-all is offered when any material needs download, is paused, needs an update or
     * failed.
     */
    internal fun isShowDownloadAll(materials: Map<ComponentData, List<ComponentData>>) =
            interactor.hasWithNeedDownloadStatusMaterials(materials) ||
                    interactor.hasWithPausedStatusMaterials(materials) ||
                    interactor.hasWithNeedUpdateStatusMaterials(materials) ||
                    interactor.hasWithErrorStatusMaterials(materials)

    /**
     * Cancel-all is offered when any material is downloading, queued or failed.
     */
    internal fun isShowCancelAll(materials: Map<ComponentData, List<ComponentData>>) =
            interactor.hasWithDownloadingStatusMaterials(materials) ||
                    interactor.hasWithInQueueStatusMaterials(materials) ||
                    interactor.hasWithErrorStatusMaterials(materials)

    /**
     * Delete is offered for any status except need-download and need-update; a failed download
     * therefore enables all three menu entries.
     */
    internal fun isShowDeleteDownloads(materials: Map<ComponentData, List<ComponentData>>) =
            interactor.hasWithDownloadedStatusMaterials(materials) ||
                    interactor.hasWithDownloadingStatusMaterials(materials) ||
                    interactor.hasWithInQueueStatusMaterials(materials) ||
                    interactor.hasWithPausedStatusMaterials(materials) ||
                    interactor.hasWithErrorStatusMaterials(materials)

    /**
     * Нажатие назад
     */
    fun onBackPressed() {
        view.hideSwitchLayout()
        router.back()
    }

    /**
     * The work runs in a coroutine on the main dispatcher; the call returns before it finishes.
     */
    override fun onFavoriteClick(data: ComponentData, position: Int) {
        launch(block = MaterialsPresenterOnFavoriteClickClosure(this, data, position))
    }

    /**
     * Нажатие на компонент меню
     * @param item - нажатый компонент
     * @param argument - аргумент нажатия
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        launch(block = MaterialsPresenterOnComponentClickClosure(this, argument, item))
    }

    /**
     * Нажатие на кнопку поиска
     */
    fun onSearchClick() {
        // Hands the current category, selected material, loaded map and scroll offset to the
        // search screen, which lets a later return restore them through the arguments.
        router.startSearchScreen(arguments.categoryId, selectedMaterialId, materials, view.getOffset(), emptyList())
    }

    /**
     * Always reports true.
     */
    override fun loadData(): Boolean {
        return true
    }

    /**
     * Every receive triggers a full reload through the interactor.
     */
    override fun receiveData() {
        reloadData()
    }

    /**
     * Получаем название
     */
    fun getTitle() = interactor.getCategoryName(arguments.categoryId)

    /**
     * Looks up the material whose IdComponent id matches, adds or removes IsFavoriteComponent on
     * it, and refreshes only its row when an adapter position is stored; an id that is not loaded
     * is ignored and only the first match is changed.
     */
    private val favoriteListener: FavoriteListener = object : FavoriteListener() {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            val component =
                materials.flatMap { it.value }.firstOrNull {
                    (it.data[IdComponent::class.java] as? IdComponent)?.id == materialId
                }
            if (component != null) {
                if (isFavorite) {
                    component += IsFavoriteComponent
                } else {
                    component -= IsFavoriteComponent
                }
                val adapterPosition = component.data[AdapterPositionComponent::class.java]
                        as? AdapterPositionComponent
                adapterPosition?.also {
                    view.refreshItem(it.position)
                }
            }
        }
    }


    /**
     * Сохранение нажатого айтема для восстановления позиции после перезагрузки
     * @param expanded - нажатый айтем
     */
    fun saveExpandedState(expanded: List<ComponentData>) {
        // The router keeps this list, so it outlives the presenter and showed can restore it on
        // tablets.
        router.materialsExpandedItems = expanded
    }

    /**
     * A finished download refreshes the whole list as well as updating the component's state.
     */
    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        view.refreshAll()
    }

    override fun onRemove(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    /**
     * Finds the loaded component holding this downloadable, marks its status string as
     * downloading, stores the progress as a float, saves it through the interactor and redraws its
     * row; when no component matches, nothing happens.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        with(getComponentForDownloadable(downloadable)) {
            this?.apply {
                (data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)
                    ?.apply { this.status = "downloading" }
                (data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
                interactor.updateDownloadProgress(this)
                updateDownloadableView(this)
            }
        }
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onQueued(downloadable: Downloadable) {
    }

    /**
     * The state update runs in a launched coroutine; the catch only sees exceptions thrown by
     * launch itself, because exceptions inside the coroutine do not come back through this call.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext, block = MaterialsPresenterUpdateDownloadableStateClosure(this, downloadable))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Asks the interactor to refresh both the status and the progress stored on the component.
     */
    internal fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Redraws one row using the position stored on the component; a component without
     * AdapterPositionComponent is not redrawn.
     */
    internal fun updateDownloadableView(component: ComponentData) {
        (component.data[AdapterPositionComponent::class.java]
                as? AdapterPositionComponent)
                ?.also {
                    view.refreshItem(it.position)
                }
    }

    /**
     * Stores the row, then opens the paused dialog only when both a title and a downloadable are
     * present.
     */
    internal fun onResumeDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)
                ?.title?.also { title ->
                    (component.data[DownloadableComponent::class.java] as? DownloadableComponent)
                            ?.downloadable?.also { downloadable ->
                                view.showOnPauseClickDialog(title, downloadable)
                            }
                }
    }

    /**
     * The problems dialog opens only when the component holds a non-null downloadable.
     */
    internal fun onErrorDownload(component: ComponentData) {
        currentComponent = component
        (component.data[DownloadableComponent::class.java]
                as? DownloadableComponent)
                ?.also {
                    if (it.downloadable != null)
                        view.showProblemsWithDownloadDialog()
                }
    }

    internal fun onErrorNoSpace(component: ComponentData) {
        view.showNoFreeSpaceDialog()
    }

    /**
     * When offline it shows the connection error and returns before storing the row or sending
     * analytics; otherwise the network warning dialog gets the downloadable and this presenter,
     * and any throwable is reported as a connection error.
     */
    internal fun onDownloadClick(component: ComponentData) {
        try {
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            currentComponent = component
            (component.data[DownloadableComponent::class.java]
                    as? DownloadableComponent)
                    ?.downloadable?.also { downloadable ->
                        view.showNetworkWarningDialog(MaterialsPresenterOnDownloadClickInlinedLetLambda1(downloadable, this))
                    }
            // Sent whenever the device is online, even if the row holds no downloadable and no
            // dialog opened.
            analitycService.sendDownloadMaterialEvent()
        } catch (throwable: Throwable) {
            view.showConnectionError()
            throwable.printStackTrace()
        }
    }

    /**
     * The delete analytics event is sent even when the title or downloadable is missing and no
     * dialog is shown.
     */
    internal fun onRemoveDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)
                ?.title?.also { title ->
                    (component.data[DownloadableComponent::class.java]
                            as? DownloadableComponent)
                            ?.downloadable?.also { downloadable ->
                                view.showOnDownloadedClickDialog(title, downloadable)
                            }
                }
        analitycService.sendDeleteMaterialEvent()
    }


    /**
     * Stores the row, then opens the update dialog only when a downloadable is present.
     */
    internal fun onUpdateClick(component: ComponentData) {
        currentComponent = component
        (component.data[DownloadableComponent::class.java]
                as? DownloadableComponent)
                ?.also {
                    if (it.downloadable != null)
                        view.showOnUpdateClickDialog()
                }
    }

    /**
     * Opens the in-download dialog only when the row has a title and a non-null downloadable.
     */
    internal fun onPauseDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)
                ?.title?.also { title ->
                    (component.data[DownloadableComponent::class.java]
                            as? DownloadableComponent)
                            ?.also {
                                if (it.downloadable != null)
                                    view.showMaterialInDownloadingDialog(title)
                            }
                }
    }

    /**
     * Opens the in-queue dialog only when the row has a title and a non-null downloadable.
     */
    internal fun onRemoveFromQueueDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)
                ?.title?.also { title ->
                    (component.data[DownloadableComponent::class.java]
                            as? DownloadableComponent)
                            ?.also {
                                if (it.downloadable != null)
                                    view.showDownloadableInQueueDialog(title)
                            }
                }
    }


    /**
     * Flattens every group on each call and returns the first component whose downloadable equals
     * the given one, or null.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        val materialsList = materials.flatMap { it.value }
        return materialsList.find {
            (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable ==
                    downloadable
        }
    }

    /**
     * Download with adding downlodables to download manager
     */
    internal fun download(downloadable: Downloadable) =
            if (interactor.hasFreeSpace(downloadable.size)) {
                // Both branches start the download; the added-to-downloads toast shows only when
                // the item is not the current download and the queue is not empty.
                if (interactor.getCurrentDownloadable() == downloadable) {
                    interactor.download(downloadable)
                } else {
                    interactor.download(downloadable)
                    if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
                }
                updateDownloadableState(downloadable)
            } else {
                // This path shows the no-space error, while checkSizeAndDownload shows the
                // no-space dialog instead.
                view.showNoFreeSpaceError()
            }

    /**
     * Download with adding downlodables to download manager dont show any toast
     */
    private fun downloadWithoutToast(downloadable: Downloadable) {
        // Same checks as download but never shows the toast, so onDownloadAllClick can show a
        // single toast after the loop.
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                interactor.download(downloadable)
            } else {
                interactor.download(downloadable)
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Acts on currentComponent, not on the clicked item; the item only supplies the button type
     * string. res starts false, becomes true once the stored row has a downloadable, returns to
     * false for an unknown type, and is also handed to some callbacks; the result is true only
     * when res finally holds true.
     */
    internal fun dialogsBtnActions(item: ComponentData): Boolean {
        val res = AtomicReference<Boolean?>(false)
        currentComponent?.also {
            val downloadable = (it.data[DownloadableComponent::class.java] as?
                    DownloadableComponent)?.downloadable
            if (downloadable != null) {
                res.set(true)
                when ((item.data[TypeStringComponent::class.java] as?
                        TypeStringComponent)?.type) {
                    "support" -> {
                        router.startSupportScreen()
                    }
                    "to_storage" -> {
                        view.onGoToStorageCLick()
                    }
                    "to_downloads" -> {
                        onGoToDownloadsClick()
                    }
                    "continue" -> {
                        // Continue and update both go back through onDownloadClick, so the
                        // connection check and network warning apply again.
                        onDownloadClick(it)
                    }
                    "try_again" -> {
                        checkSizeAndDownload(downloadable)
                    }
                    "download_first" -> {
                        // Runs the size check with a custom callback instead of the default
                        // download closure.
                        checkSizeAndDownload(downloadable, MaterialsPresenterDialogsBtnActionsInlinedLetLambda1(downloadable, it, this, res, item))
                    }
                    "update" -> {
                        onDownloadClick(it)
                    }
                    "pause" -> {
                        getIdAndType(it, MaterialsPresenterDialogsBtnActionsInlinedLetLambda2(it, this, res, item))
                    }
                    "delete" -> {
                        getIdAndType(it, MaterialsPresenterDialogsBtnActionsInlinedLetLambda3(downloadable, it, this, res, item))
                        // The catalog delete analytics event is sent even when getIdAndType finds
                        // no IdComponent and skips its callback.
                        analyticService.sendCatalogDeleteEvent()
                    }
                    else -> {
                        res.set(false)
                    }
                }
            }
        }
        return res.get() == true
    }

    /**
     * Получаем id и тип у компонента элемента
     * @param component - компонент элемента
     * @param callback - функция обработки полученных id и типа
     */
    private fun getIdAndType(component: ComponentData,
                             callback: ((Int, String) -> Unit)
    ) {
        (component.data[IdComponent::class.java] as? IdComponent)
                ?.also {
                    // The type passed on is always info_material; a component without IdComponent
                    // never calls back.
                    callback(it.id, "info_material")
                }
    }

    /**
     * Проверяет размер перед установкой и в случае отсутствия места вызывает сообщение об ошибке
     * или выполняет функцию, переданную в качестве аргумента
     */
    private fun checkSizeAndDownload(downloadable: Downloadable,
                                     callback: (() -> Unit) = MaterialsPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) =
            if (interactor.hasFreeSpace(downloadable.size)) {
                // The callback runs in both branches; catalog download analytics and the toast
                // happen only when the downloadable is not the current one, and the toast also
                // needs a non-empty queue.
                if (interactor.getCurrentDownloadable() == downloadable) {
                    callback()
                } else {
                    analyticService.sendCatalogDownloadEvent()
                    callback()
                    if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
                }
                updateDownloadableState(downloadable)
            } else {
                view.showNoFreeSpaceDialog()
            }

    /**
     * Opens the downloads screen through the profile module launcher taken from the application
     * assembly.
     */
    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly
                .getInstance(ProfileModuleLauncher::class.java)
                .startDownloadsScreen()
    }

    fun onDownloadAllClick() {
        analitycService.sendDownloadAllMaterialsEvent()
        // Skips materials whose status is download, downloading or in_queue and starts the rest
        // without a toast; items without a downloadable are ignored.
        materialsValueList.forEach {
            val downloadableComponent = it.data[DownloadableComponent::class.java] as? DownloadableComponent
            downloadableComponent?.downloadable?.apply {
                if (interactor.getStatus(this@apply) != "download" &&
                        interactor.getStatus(this@apply) != "downloading" &&
                        interactor.getStatus(this@apply) != "in_queue") {
                    downloadWithoutToast(this)
                }
            }
        }
        // One toast for the whole batch, shown only if something ended up queued.
        if (!interactor.isEmptyQueue()) {
            view.showAddedToDownloadsToast()
        }
    }

    fun onCancelAllClick() {
        // Holders start at -1 and the initial type and are handed to the callbacks; if
        // getIdAndType skips its callback, those initial values reach updateStatus.
        val id = AtomicReference<Int?>(-1)
        val type = AtomicReference<String?>("")
        analitycService.sendCancelDownloadMaterialEvent()
        // The cancelled toast is shown before any item is processed, whatever the loop then does.
        view.showDownloadingCancelledToast()
        materials.flatMap { it.value }.forEach {
            val downloadable = (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
            // Status is null for items without a downloadable, and null passes the check below, so
            // such items are still processed.
            val status = downloadable?.let { interactor.getStatus(downloadable) }
            if (status != "download" &&
                    status != "need_update") {
                val needUpdate = it.data[IsPreviousStatusNeedUpdate::class.java] as? IsPreviousStatusNeedUpdate
                // Items marked as previously needing update are set back to need_update, refreshed
                // through the interactor and saved with the id and type gathered by the callback.
                if (needUpdate != null) {
                    (it.data[DownloadableComponent::class.java]
                            as? DownloadableComponent)?.downloadable?.also { downloadable ->
                                getIdAndType(it, MaterialsPresenterOnCancelAllClickInlinedForEachLambda1(downloadable, it, this, id, type))
                            }
                    (it.data[DownloadStatusStringComponent::class.java]
                            as? DownloadStatusStringComponent)?.status =
                            "need_update"
                    updateDownloadableState(it)
                    interactor.updateStatus(id.get()!!, type.get()!!,
                            "need_update")
                } else {
                    (it.data[DownloadableComponent::class.java]
                            as? DownloadableComponent)?.downloadable?.also { downloadable ->
                                getIdAndType(it, MaterialsPresenterOnCancelAllClickInlinedForEachLambda2(downloadable, it, this, id, type))
                            }
                }
            }
        }
    }

    /**
     * Every material holding a downloadable is handed with this presenter to a callback through
     * getIdAndType; its status is not checked here.
     */
    fun onDeleteDownloadsClick() {
        analitycService.sendDeleteAllMaterialsEvent()
        for (it in materials.flatMap { it.value }) {
            (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.also { downloadable ->
                getIdAndType(it, MaterialsPresenterOnDeleteDownloadsClickInlinedForEachLambda1(downloadable, it, this))
            }
        }
    }
}
