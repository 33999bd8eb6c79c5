/*
 * Drives the info categories list screen: it loads categories through the interactor, shows them
 * in the view, and turns row clicks and dialog-button clicks into navigation or download actions.
 * Download callbacks arrive through DownloadProgressListener. Each one is matched to a category by
 * its Downloadable and redraws that row by its adapter position. A row click that opens a status
 * dialog stores the row in currentComponent, and a later dialog-button click acts on that stored
 * row. The progress listener is registered in showed and removed in hided, so download updates
 * reach the list only while the screen is shown.
 */
package com.elberex.info.screens.main

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.screens.android.screen.list.ListPresenter

import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class InfoCategoriesPresenter @Inject constructor(
        @IsTablet val isTablet: Boolean
) : ListPresenter<InfoAndroidRouter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(),
        DownloadProgressListener, CoroutineScope, OnComponentClickListener {

    /**
     * Resolved from the application assembly when the presenter is constructed, not passed in
     * through the constructor. It records module open, category load, download and delete events.
     */
    private val analyticService: InfoAnalitycService = BaseApp.getApplication().assembly
        .getInstance(InfoAnalitycService::class.java)
    /**
     * Last category list delivered by onRefresh. Download callbacks search it to find the row for
     * a Downloadable, so progress can only be shown after a load has filled it.
     */
    internal var categories: MutableList<ComponentData> = arrayListOf()
    /**
     * Row whose status dialog is open; dialogsBtnActions applies the pressed button to it. It is
     * cleared when a category is opened.
     */
    private var currentComponent: ComponentData? = null

    /**
     * Each read builds a new Job on the main dispatcher, so every launch from this presenter gets
     * a separate parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onStart(downloadable: Downloadable) = updateDownloadableState(downloadable)

    /**
     * Besides updating the row, a finished download also makes the view refresh the whole list.
     */
    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        view.refreshAll()
    }

    override fun onStop(downloadable: Downloadable) = updateDownloadableState(downloadable)

    /**
     * Finds the category that holds this Downloadable and marks it "downloading" with the progress
     * as a float, so 42 becomes 42.0. It stores that through the interactor and redraws only that
     * row. Progress for a Downloadable that is not in categories is dropped.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        val component = getComponentForDownloadable(downloadable)
        if (component != null) {
            (component.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = "downloading"
            (component.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
            interactor.updateDownloadProgress(component)
            updateDownloadableView(component)
        }
    }

    override fun onRemove(downloadable: Downloadable) = updateDownloadableState(downloadable)

    override fun onError(downloadable: Downloadable, throwable: Throwable) = updateDownloadableState(downloadable)

    /**
     * Queueing needs no UI change here.
     */
    override fun onQueued(downloadable: Downloadable) {}

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendInfoModuleOpenEvent()
    }

    /**
     * Each time the screen is shown, the list reloads and the presenter starts receiving download
     * callbacks; hided undoes the registration.
     */
    override fun showed() {
        onRefresh()
        interactor.registerProgressListener(this)
    }

    /**
     * Loads categories through a provider built to emit on the main thread. The result replaces
     * both categories and the view list. The load is bracketed by start, checkpoint (with the data
     * source name) and end analytics events.
     */
    override fun onRefresh() {
        analyticService.startCategoriesLoadEvent()
        val provider = MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { result, source ->
                    run {
                        categories.clear()
                        categories.addAll(result)
                        view.setCategories(result)
                        // If arguments carry a categoryId, that category opens once the list
                        // arrives. For example, categoryId 7 opens the row whose IdComponent id is
                        // 7.
                        arguments?.let { args ->
                            val category = categories.firstOrNull { component ->
                                (component.data[IdComponent::class.java] as? IdComponent)?.id == args.categoryId
                            }

                            if (category != null) {
                                // Arguments are cleared before opening so later refreshes do not
                                // open the same category again. If no row matches, arguments stay
                                // set for the next refresh.
                                arguments = null
                                onCategoryClick(category)
                            }
                        }

                        analyticService.checkpointCategoriesLoadEvent(source.name)
                    }
                }
                .onError(InfoCategoriesPresenterOnRefreshClosure2())
                .onCompleted { analyticService.endCategoriesLoadEvent() }
                .build()

        interactor.getCategories(provider)
    }

    override fun hided() {
        interactor.unregisterProgressListener(this)
    }

    fun onSearchClick() {
        router.startSearchScreen(InfoConstants.CATEGORY_ALL)
    }

    /**
     * Runs the update block in a coroutine on the main dispatcher. Errors thrown by launch itself
     * are only printed.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext, block = InfoCategoriesPresenterUpdateDownloadableStateClosure(this, downloadable))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Writes both the status and the progress of the row back through the interactor.
     */
    internal fun updateDownloadableState(item: ComponentData) {
        interactor.updateDownloadableState(item)
        interactor.updateDownloadProgress(item)
    }

    /**
     * Rows without an AdapterPositionComponent are not redrawn.
     */
    internal fun updateDownloadableView(component: ComponentData) {
        val position = (component.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
        if (position != null) {
            view.refreshItem(position)
        }
    }

    /**
     * Clicks not tagged ARGUMENT_ITEM_CLICK are first offered to dialogsBtnActions. If that
     * declines, the row's download status picks a dialog or action, and an unknown or missing
     * status does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if ((argument != ARGUMENT_ITEM_CLICK) && !dialogsBtnActions(item)) {
            when ((item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status) {
                "downloading" -> onPauseDownload(item)
                "error_network" -> onErrorDownload(item)
                "paused" -> onResumeDownload(item)
                "need_update" -> onUpdateClick(item)
                "in_queue" -> onRemoveFromQueueDownload(item)
                "none" -> onDownloadClick(item)
                "download" -> onRemoveDownload(item)
                "error_no_space" -> onErrorNoSpace(item)
            }
        } else {
            // This branch also runs after a dialog button was handled. In that case the stored row
            // is dropped and onCategoryClick receives the button item, which only acts if that
            // item carries an IdComponent.
            currentComponent = null
            onCategoryClick(item)
        }
    }

    /**
     * Unlike the other status handlers, this one leaves currentComponent unchanged.
     */
    private fun onErrorNoSpace(component: ComponentData) {
        view.showNoFreeSpaceDialog()
    }

    /**
     * Stores the row, then shows the pause dialog only when the row has both a title and a
     * Downloadable.
     */
    private fun onResumeDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnPauseClickDialog(title, downloadable)
            }
        }
    }

    private fun onErrorDownload(component: ComponentData){
        currentComponent = component
        if ((component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable != null) {
            view.showProblemsWithDownloadDialog()
        }
    }

    /**
     * The row is stored and the network warning shown only when the device is online. An exception
     * from the online check is shown as a connection error.
     */
    private fun onDownloadClick(component: ComponentData) {
        try {
            if (interactor.isOnline()) {
                currentComponent = component

                (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
                    view.showNetworkWarningDialog(InfoCategoriesPresenterOnDownloadClickInlinedLetLambda1(it, this))
                }
            } else {
                view.showConnectionError()
            }
        } catch (t: Throwable) {
            view.showConnectionError()

            t.printStackTrace()
        }

    }

    private fun onRemoveDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showOnDownloadedClickDialog(title, downloadable)
            }
        }
    }

    /**
     * Requires a Downloadable on the row, but the dialog itself is shown without it.
     */
    private fun onUpdateClick(component: ComponentData) {
        currentComponent = component
        (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            view.showOnUpdateClickDialog()
        }
    }

    private fun onPauseDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let {
                view.showMaterialInDownloadingDialog(title)
            }
        }
    }

    private fun onRemoveFromQueueDownload(component: ComponentData) {
        currentComponent = component
        (component.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                view.showDownloadableInQueueDialog(title)
            }
        }
    }

    /**
     * Matches with ==, so the lookup relies on Downloadable equality; the first matching row wins.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        return categories.firstOrNull { (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable }
    }

    /**
     * Rows without an id are ignored. Rows with an ApiFileComponent open the interactive catalog.
     * All other rows open a materials list, or the screenshots screen for CATEGORY_SCREENSHOTS,
     * and are marked selected on tablets.
     */
    private fun onCategoryClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
            if ((item.data[ApiFileComponent::class.java] as? ApiFileComponent) != null) {
                (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                    val status = (item.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                            ?: "none"

                    // A missing status counts as "none". Only "download" or "none" may open the
                    // catalog; any other status just shows a download-in-progress message.
                    if ((status == "download") || (status == "none")) {
                        // Free space for the Downloadable's size is checked even when the status
                        // is "download".
                        if (interactor.hasFreeSpace(downloadable.size)) {
                            analyticService.sendInteractiveCatalogOpenEvent()
                            val categoryName = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            analyticService.sendHtmlStartLearnEvent(id, categoryName)
                            try {
                                // "download" opens without a network check, while "none" requires
                                // being online. If the check throws, the view asks the user to
                                // download first.
                                if ((status == "download") || interactor.isOnline()) {
                                    router.startInteractiveCatalogScreen(id)
                                } else {
                                    view.showConnectionError()
                                }
                            } catch (t: Throwable) {
                                view.showNeedDownloadDialog()
                                t.printStackTrace()
                            }
                        } else {
                            view.showNoFreeSpaceError()
                        }
                    } else {
                        view.showDownloadInProgressMessage()
                    }
                }
            } else {
                if (isTablet) {
                    view.setSelected(item)
                }

                when (id) {
                    InfoConstants.CATEGORY_SCREENSHOTS -> router.startScreenshotsScreen()
                    else -> router.startMaterialsListScreen(id)
                }
            }
        }
    }

    // Handles a dialog button click for the current component; returns false if the item is not a dialog button.
    private fun dialogsBtnActions(item: ComponentData): Boolean {
        // The AtomicReference lets the button callbacks built below receive the flag and change
        // it. It starts true, so any matched button counts as handled.
        val isBtnAction = AtomicReference<Boolean?>(true)
        // If there is no stored row, or the row has no Downloadable, the let chain yields null and
        // the flag becomes false.
        currentComponent?.let { component ->

            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                    "continue" -> onDownloadClick(component)
                    "update" -> onDownloadClick(component)
                    "delete" -> {
                        component.getIdAndType(InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda3(downloadable, component, this, isBtnAction, item))
                        analyticService.sendCatalogDeleteEvent()
                    }
                    "download_first" -> {
                        // Passed as the callback, so checkSizeAndDownload runs it in place of its
                        // default after the space check.
                        val downloadFirstCallback = InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda1(downloadable, component, this, isBtnAction, item)
                        checkSizeAndDownload(downloadable, downloadFirstCallback)
                    }
                    "pause" -> {
                        component.getIdAndType(InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda2(component, this, isBtnAction, item))
                    }
                    "support" -> {
                        router.startSupportScreen()
                    }
                    "try_again" -> checkSizeAndDownload(downloadable)
                    "to_downloads" -> onGoToDownloadsClick()
                    "to_storage" -> onGoToStorageCLick()
                    else -> isBtnAction.set(false)
                }
            }
        } ?: run { isBtnAction.set(false) }

        // Compared with true because the reference holds a nullable Boolean.
        return isBtnAction.get() == true
    }

    /**
     * Always reports the type "info". A row without an id never calls back.
     */
    private fun ComponentData.getIdAndType(callback: (id: Int, type: String) -> Unit) {
        (data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
            callback.invoke(id, "info")
        }
    }

    /**
     * Without an explicit callback, the default closure built from this presenter and the
     * Downloadable runs. The download event and the queue toast are skipped when this Downloadable
     * is already the current one. Whenever there is enough space, the row state is refreshed
     * afterward.
     */
    private fun checkSizeAndDownload(
            downloadable: Downloadable,
            callback: () -> Unit = InfoCategoriesPresenterCheckSizeAndDownloadClosure(this, downloadable)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                callback.invoke()
            } else {
                analyticService.sendCatalogDownloadEvent()
                callback.invoke()
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }

            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Follows the same flow as checkSizeAndDownload but calls interactor.download directly. Lack
     * of space shows an error message instead of a dialog.
     */
    internal fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                interactor.download(downloadable)
            } else {
                analyticService.sendCatalogDownloadEvent()
                interactor.download(downloadable)

                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }

            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Opens the system internal storage settings with request code 0 and no options bundle.
     */
    private fun onGoToStorageCLick() {
        ActivityCompat.startActivityForResult(
                view.activity,
                Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS),
                0,
                null
        )
    }

    /**
     * The launcher is resolved from the application assembly on each click.
     */
    private fun onGoToDownloadsClick() {
        BaseApp.getApplication()
            .assembly
            .getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }


    companion object {

        /**
         * Argument value that marks a plain row click, which goes straight to onCategoryClick
         * instead of a status dialog.
         */
        const val ARGUMENT_ITEM_CLICK = "argument_item_click"
    }
}
