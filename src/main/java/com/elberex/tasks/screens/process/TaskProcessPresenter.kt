/*
 * A presenter for a task-filling screen. It holds the fetched task as a ComponentData tree and
 * turns clicks on its items into actions: scanner, date picker, dropdown, file and photo pickers,
 * and text input. It checks required fields and starts coroutines that save input, send answers
 * and toggle the favorite flag, with each coroutine's work in the block object passed to launch.
 * The picker flow has a required order: an add or replace click stores the target item, a dialog
 * click stores the callback, and onTakePhoto consumes both. All coroutines run on the main
 * dispatcher and stop when the screen is destroyed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TaskProcessPresenter @Inject constructor(internal val userStorage: UserStorage) :
    BaseDetailsPresenter<TasksRouter, TaskProcessView, TaskProcessInteractor, TasksDetailsArguments>(),
    CoroutineScope,
    OnComponentClickListener {

    /**
     * These services are looked up from the application's assembly when the presenter is built, so
     * the application must already be set up at that point.
     */
    internal val tasksAnalyticService =  BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    internal val stringProvider =  BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    internal val appEventBus =  BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    internal val geoLocationService = BaseApp.getApplication()
        .assembly
        .getInstance(LocationService::class.java)

    /**
     * This is the fetched task and stays null until it is loaded. loadData reports success only
     * once it is set, and reloadData uses it to choose between a plain reload and a fetch first.
     */
    internal var component: ComponentData? = null
    /**
     * onDataLoaded asks for a start time only while this is null, so a later reload does not ask
     * again once a value is stored.
     */
    internal var startTime: Long? = null
    internal var startGeolocation: Pair<Double, Double>? = null
    internal var sendGeolocation: Pair<Double, Double>? = null
    internal var title: String? = null
    /**
     * Each dialog click sets this, and onTakePhoto calls it once and then clears it. A second
     * dialog click before a result arrives replaces the earlier callback.
     */
    private var lastPhotoCallback: ((String, ComponentData, String) -> Unit)? = null
    /**
     * This is the item a picked file or photo belongs to. Add, replace and input-select clicks set
     * it, and onTakePhoto reads it but does not clear it.
     */
    private var lastSelectedItem: ComponentData? = null

    /**
     * Only the send started by onSendClick is kept here, so onCancelClick can stop it. Jobs from
     * sendAnswers are not tracked.
     */
    private var uploadJob: Job? = null

    /**
     * These strings are matched against the click argument. ActionShowDescription is handled in
     * onComponentClick, and handleClick ignores it.
     */
    companion object {
        const val ActionScan = "action_scan"
        const val ActionEnter = "action_enter"
        const val ActionClick = "action_click"
        const val ActionDone = "action_done"
        const val ActionAddFile = "action_add_file"
        const val ActionDropdownClick = "action_dropdown_click"
        const val ActionShowDescription = "action_show_description"
        const val ActionChooserChange = "action_chooser_change"
        const val ActionReplaceFile = "action_replace_file"
        const val ActionClickOnDisabledComment = "action_click_on_disabled_comment"
    }

    /**
     * With a SupervisorJob, one failed launch does not cancel the others, and destroy cancels all
     * of them at once.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Loading counts as done only once the component has been fetched; reloadData fetches it before
     * the base reload.
     */
    override fun loadData(): Boolean = component != null

    override fun receiveData() = onReceiveSuccess()

    /**
     * The open event is sent and every item is redrawn each time the screen is shown, not only the
     * first time.
     */
    override fun showed() {
        super.showed()
        tasksAnalyticService.sendTaskDetailsOpenEvent()

        view.refreshAll()
    }

    /**
     * Cancelling the context also stops any upload in progress, and later launches in this scope
     * are cancelled at once.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        view.hideContent()
    }

    /**
     * Without screen arguments there is nothing to load, so neither branch runs.
     */
    override fun reloadData() {
        arguments ?: return

        // Once the task is fetched, the base reload runs straight away, so coming back from the
        // dropdown list or the scanner keeps the answers given; otherwise the task is fetched first
        // and the base reload runs after it, whether or not it loaded.
        if (component != null) super.reloadData()
        else launch(coroutineContext, block = TaskProcessPresenterReloadDataClosure(this))
    }

    /**
     * This exposes the base reload to the reload block object, which as a separate class cannot
     * call super itself.
     */
    internal fun superReloadData() = super.reloadData()

    /**
     * The favorite icon follows whether IsFavoriteComponent is present. The run block returns
     * Unit, so the inactive branch runs only when the component is missing.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()

        component?.let { component ->
            (component.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent)?.run {
                view.setIsFavoriteActive()
            } ?: view.setIsFavoriteInactive()

            // A task marked new gets one coroutine per data load, so it is launched again on each
            // reload while the marker stays.
            if (component.data[IsNewComponent::class.java] as? IsNewComponent != null) {
                launch(block = TaskProcessPresenterOnDataLoadedInlinedLetLambda1(this))
            }

            (component.data[TaskSendingGeolocationComponent::class.java]
                    as? TaskSendingGeolocationComponent)?.run {
                // The start time is requested only when the task asks for geolocation at start and
                // no time has been stored yet.
                if (isGeolocationWhenStarting && startTime == null) {
                    requestStartTime()
                }
            }

        }

    }

    /**
     * The permission result goes to the block object, which holds this presenter.
     */
    internal fun requestStartTime() =
        view.requestLocationPermission(TaskProcessPresenterRequestStartTimeClosure(this))

    /**
     * Callers receive only the success part of the interactor's result, which is null when that
     * part is null.
     */
    internal suspend fun getTimeInMillis(): TimeResponse? {
        val result = interactor.getTimeInMillis()
        return result.success
    }

    /**
     * The description opens before the geolocation check. For example, a task that requires
     * geolocation, with permission not granted, still shows the description, then shows the
     * no-access dialog and does not call handleClick.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == ActionShowDescription) {
            onDescriptionClick()
            view.hideOrNotKeyboard()
        }

        component?.let { component ->
            val geolocationComponent = component.data[TaskSendingGeolocationComponent::class.java]
                    as? TaskSendingGeolocationComponent

            if (geolocationComponent?.isRequiredSendingGeolocation == true
                && !geoLocationService.hasLocationPermission()
            ) {
                view.showNoAccessGeopositionDialog(
                    isGPSDisabled = false,
                    isStartTask = false,
                    isTaskProcess = true,
                    isSendAnswer = false
                )
                return
            }
        }
        handleClick(item, argument)
    }

    /**
     * Any other argument, including null and ActionShowDescription, does nothing. For file
     * actions, lastSelectedItem is set after the picker request.
     */
    fun handleClick(item: ComponentData, argument: String?) {
        when (argument) {
            ActionScan -> onBarCodeScanClick(item)
            ActionEnter -> onInputSelected(item)
            ActionClick -> onPickDateClick(item)
            ActionDone -> onInputField(item)
            ActionAddFile -> {
                onAddFile(item)
                lastSelectedItem = item
            }
            ActionDropdownClick -> onDropdownClick(item)
            ActionReplaceFile -> {
                onReplaceFile(item)
                lastSelectedItem = item
            }
            ActionChooserChange -> onChooserChange(item)
            ActionClickOnDisabledComment -> onClickDisabledComment()
        }
    }

    private fun onClickDisabledComment() {
        view.showErrorClickDisabled()
    }

    /**
     * Changing a choice clears an earlier validation error, and the item is redrawn only if it
     * actually had one.
     */
    private fun onChooserChange(item: ComponentData) {
        if (item.contains(IsErrorComponent)) {
            item -= IsErrorComponent
            view.refreshItem(item)
        }
    }

    /**
     * A camera-only item goes straight to the camera unless it needs geolocation. In that case
     * location permission is asked first, and the block gets the item and a mutable holder that
     * starts at 0. Other items always open the chooser with the flag set to true.
     */
    internal fun onReplaceFile(item: ComponentData) {
        val cameraOnly = item.data[IsCameraOnlyComponent::class.java] as? IsCameraOnlyComponent
        if (cameraOnly != null) {
            var time = 0L
            item.data[IsCompileGeolocationComponent::class.java] as? IsCompileGeolocationComponent
                ?: run {
                    view.takePhotoFromCamera()
                    return
                }
            view.requestLocationPermission(TaskProcessPresenterOnReplaceFileClosure(this, item, AtomicReference<Long?>(time)))
            return
        }
        view.showFileChooser(true, item)
    }

    /**
     * This works like onReplaceFile, except the chooser flag is true only when the item already
     * has an API file with a URL. An item with no ApiFileComponent gets false.
     */
    internal fun onAddFile(item: ComponentData) {
        val cameraOnly = item.data[IsCameraOnlyComponent::class.java] as? IsCameraOnlyComponent
        if (cameraOnly != null) {
            var time = 0L
            item.data[IsCompileGeolocationComponent::class.java]
                    as? IsCompileGeolocationComponent ?: run {
                view.takePhotoFromCamera()
                return
            }
            view.requestLocationPermission(TaskProcessPresenterOnAddFileClosure(this, item, AtomicReference<Long?>(time)))
            return
        }
        (item.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url?.let {
            view.showFileChooser(true, item)
        } ?: view.showFileChooser(false, item)
    }

    /**
     * The item is remembered and loses its selected marker.
     */
    private fun onInputSelected(item: ComponentData) {
        lastSelectedItem = item
        item -= IsSelectedComponent
    }

    /**
     * Validation runs before the send. If any item is flagged, the screen scrolls to the first
     * flagged item that has an adapter position, and the method returns without sending even when
     * no position is found. The send starts only when there are no errors and the device is
     * online.
     */
    fun onSendClick() {
        view.clearFocus()

        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.run {
            validateEmptyFields(items)
        }

        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items
            ?.find { it.data[IsErrorComponent::class.java] is IsErrorComponent }
            ?.let {
                (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                    view.scrollToPosition(it.position)
                }

                return
            }

        if (interactor.isOnline()) {
            uploadJob = launch(coroutineContext, block = TaskProcessPresenterOnSendClickClosure3(this))
        } else view.showNoNetworkToast()
    }

    /**
     * This job is not stored, so onCancelClick cannot stop it.
     */
    fun sendAnswers(
        fields: Map<Int, Answer>,
        timeAndLocationRequestPart: TimeAndLocationRequestPart
    ) {
        launch(
            coroutineContext,
            block = TaskProcessPresenterSendAnswersClosure(this, fields, timeAndLocationRequestPart)
        )
    }

    /**
     * Only required items are checked. A list item is flagged when no child is checked or
     * selected, which includes an empty list. Any other item is flagged when its
     * UserInputComponent input is null or empty, and that also clears its file error. An item with
     * neither is never flagged. Errors are only added here, and every flagged required item is
     * redrawn, including items flagged earlier.
     */
    private fun validateEmptyFields(components: List<ComponentData>) {
        components.forEach {
            if (it.contains(IsNecessarilyComponent)) {
                (it.data[ListComponent::class.java] as? ListComponent)?.run {
                    if (items.none {
                            it.contains(IsCheckedComponent) ||
                                    it.contains(IsSelectedComponent)
                        }) {
                        it += IsErrorComponent
                    }
                } ?: run {
                    val inputComponent = it.data[UserInputComponent::class.java] as? UserInputComponent
                    if (inputComponent?.input.isNullOrEmpty()) {
                        inputComponent?.let { _ ->
                            it += IsErrorComponent
                            it -= IsFileErrorComponent
                        }
                    }
                }

                if (it.contains(IsErrorComponent)) {
                    view.refreshItem(it)
                }
            }
        }
    }

    /**
     * Получаем текущий размер всех фалов на палке на момент и если мы что-то загружали то отнимаем это
     */
    internal fun getTotalSize(component: ComponentData?): Long {
        // Files already marked uploaded are skipped. For example, a 3 MB uploaded file and a 2 MB
        // pending one give 2 MB, and a null component gives 0.
        var totalSize = 0L
        component?.let {
            (it.data[ListComponent::class.java] as? ListComponent)?.items?.forEach { components ->
                if (components.data[IsFileComponent::class.java] as? IsFileComponent != null) {
                    if ((components.data[IsFileUploaded::class.java] as? IsFileUploaded) == null) {
                        totalSize += (components.data[IsFileComponent::class.java] as? IsFileComponent)?.size ?: 0L
                    }
                }
            }
        }
        return totalSize
    }

    /**
     * The chosen date becomes the input and is saved through onInputField. If the item has no
     * UserInputComponent, the date is dropped.
     */
    private fun onPickDateClick(item: ComponentData) {
        view.hideKeyboard()
        view.showDatePickerDialog { date ->
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                input = date
                onInputField(item)
                view.refreshItem(item)
            }
        }
    }

    /**
     * The dropdown opens only when the item has both an id and a list.
     */
    private fun onDropdownClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
            (item.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
                router.startDropdownScreen(id, items)
            }
        }
    }

    /**
     * This opens the first child whose type string is "description". A missing description becomes
     * empty, and the image may be null. The keyboard is hidden even when no such child exists.
     */
    fun onDescriptionClick() {
        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.run {
            items?.find {
                (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "description"
            }?.let {
                val description = (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    ?: ""
                val image = (it.data[ImageComponent::class.java] as? ImageComponent)?.image

                router.startTaskDetailsInfoScreen(image, description)
            }
        }

        view.hideKeyboard()
    }

    fun onAllTasksBtnClick() {
        router.handleArguments(null)
    }

    /**
     * The permission result goes to a block object that holds the clicked item.
     */
    private fun onBarCodeScanClick(item: ComponentData) {
        tasksAnalyticService.sendScanOpenClickEvent()
        view.hideKeyboard()
        view.requestCameraPermissions(TaskProcessPresenterOnBarCodeScanClickClosure(this, item))
    }

    /**
     * Nothing happens without both the task id and the field id. Empty input is not saved; it only
     * clears a shown error. Non-empty input is saved in a coroutine.
     */
    internal fun onInputField(item: ComponentData) {
        (component?.data?.get(IdComponent::class.java) as? IdComponent)?.let {
            val componentId = it.id
            val fieldId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
            val input = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""

            if (input.isEmpty()) {
                if (item.contains(IsErrorComponent)) {
                    item -= IsErrorComponent
                    view.refreshItem(item)
                }
                return
            }

            launch(
                coroutineContext,
                block = TaskProcessPresenterOnInputFieldClosure(this, componentId, fieldId, input, item)
            )
        }
    }

    fun onBackPressed() {
        router.backToMainScreen()
    }

    /**
     * Each dialog click stores its callback before opening its picker, so onTakePhoto can route
     * the result.
     */
    fun onFromGalleryDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onImageFromCameraDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onVideoFromCameraDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeVideoFromCamera()
    }

    fun onChooseFileDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    /**
     * The callback runs only when both the callback and the last item are set. It gets the path,
     * the item and its type string, or an empty string if there is none. It is then cleared, so a
     * second result is ignored. If no item was selected, the callback is kept.
     */
    fun onTakePhoto(path: String) {
        lastPhotoCallback?.let {
            lastSelectedItem?.let { lastItem ->
                val type = (lastItem.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                    ?: ""
                it(path, lastItem, type)
                lastPhotoCallback = null
            }
        }
    }

    fun onChooseImageDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    /**
     * The error marker is removed before the new path reaches the view.
     */
    fun updateItem(path: String, componentData: ComponentData) {
        componentData -= IsErrorComponent
        view.updateItemInList(path, componentData)
    }

    /**
     * The image is always dropped. The input and file markers are cleared only for items with a
     * UserInputComponent. The item is redrawn in every case.
     */
    fun removeFilePath(item: ComponentData) {
        (item.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
            item -= ImageComponent::class.java
        }

        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let {
            it.input = ""
            item -= IsFileUploaded
            item -= IsFileComponent::class.java
        }

        view.refreshItem(item)
    }

    /**
     * The error markers are added before removeFilePath so that its redraw shows them. They stay
     * until the file is removed through the dialog or replaced.
     */
    fun onFailValidationImageOverSize(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnImageOversize()
    }

    fun onFailValidationUnSupportFormats(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnUnSupportFormats()
    }

    fun onFailValidationFileOverSize(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnFileOverSize()
    }

    /**
     * This does nothing if no send was started from onSendClick.
     */
    fun onCancelClick() {
        uploadJob?.cancel()
    }

    /**
     * Unlike the failure handlers, this clears both error markers before removing the file.
     */
    fun onDialogRemoveFileClick(item: ComponentData) {
        item -= IsErrorComponent
        item -= IsFileErrorComponent
        removeFilePath(item)
    }

    /**
     * The UI changes at once. The coroutine block then gets the state from before the toggle, for
     * example false when the task has just been added.
     */
    fun onFavoriteClick() {
        component?.run {
            val isFavorite =
                (component!!.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null
            if (!isFavorite) {
                +IsFavoriteComponent
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                tasksAnalyticService.sendTaskAddToFavoriteAction()
            } else {
                this -= IsFavoriteComponent::class.java
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            launch(
                coroutineContext,
                block = TaskProcessPresenterOnFavoriteClickInlinedLetLambda1(this, isFavorite, this@TaskProcessPresenter)
            )
        }
    }


    /**
     * Each of these methods forwards one analytics event and changes no presenter state.
     */
    fun onActionSwitchOffGpsOnStartSettings(){
        tasksAnalyticService.sendActionSwitchOffGpsOnStartSettingsEvent()
    }
    fun onActionSwitchOffGpsAtPictureSettings(){
        tasksAnalyticService.sendActionSwitchOffGpsAtPictureSettingsEvent()
    }

    fun onActionSwitchOffGpsWhileSendingTaskSettings(){
        tasksAnalyticService.sendActionSwitchOffGpsWhileSendingTaskSettingsEvent()
    }
    fun onActionSwitchOffGpsOnStartExit(){
        tasksAnalyticService.sendActionSwitchOffGpsOnStartExitEvent()
    }
    fun onActionSwitchOffGpsAtPictureExit(){
        tasksAnalyticService.sendActionSwitchOffGpsAtPictureExitEvent()
    }
    fun onActionSwitchOffGpsWhileSendingExit(){
        tasksAnalyticService.sendActionSwitchOffGpsWhileSendingExitEvent()
    }

    fun onActionAccessDeniedSettings(){
        tasksAnalyticService.sendActionAccessDeniedSettingsEvent()
    }
    fun onActionAccessDeniedExit(){
        tasksAnalyticService.sendActionAccessDeniedExitEvent()
    }
    fun onActionServerNotRespondingWindow(){
        tasksAnalyticService.sendActionServerNotRespondingWindowEvent()
    }

    fun onActionNoGeolocationDataWindow(){
        tasksAnalyticService.sendActionNoGeolocationDataWindowEvent()
    }
}
