/*
 * Android screen view for filling in and sending a task: it lists the task's answer fields in a
 * RecyclerView, forwards taps to TaskProcessPresenter and shows whatever the presenter pushes
 * back, such as toasts, a completion frame, upload progress and location or server dialogs.
 * Attachments go through showFileChooser, whose rows map by position to presenter calls that each
 * receive `callback`; `callback` checks the picked file's type and size and routes it to
 * updateItem or to a failure method. The three geolocation and server dialogs share
 * isDialogVisible and isScreenHidden, so at most one shows at a time and none while the screen is
 * hidden. showProgressDialog must run before setDownloadText and setDownloadProgress, which do
 * nothing until then.
 */
package com.elberex.tasks.screens.process

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.isAvailableSize
import com.elberex.core.isJpgJpegPngFile
import com.elberex.core.isSupportFile
import com.elberex.core.isSupportFormats
import com.elberex.core.isSupportImage
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.tint
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.MenuUtils
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.adapter.FieldsComponentAdapter
import com.elberex.tasks.screens.process.adapter.MarginLastItemItemDecoration
import com.elberex.tasks.screens.process.adapter.MarginsBetweenItemsItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import javax.inject.Inject

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class TaskProcessView @Inject constructor(@IsTablet private val isTablet: Boolean, private val takeImageHelper: TakeImageHelper) : BaseDetailsView<TaskProcessPresenter>(), KeyboardVisibilityEventListener {
    /**
     * Both services are fetched from the application assembly when the view is constructed, not
     * passed through the injected constructor.
     */
    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    /**
     * Each view is looked up in root on first use, so these can only be touched once the layout is
     * inflated and root exists.
     */
    private val list by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val sendButton by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    private val checkingYourLocationLayout by lazy { root.findViewById<FrameLayout>(R.id.checking_your_location_layout) }
    private val frameTaskComplete by lazy { root.findViewById<FrameLayout>(R.id.frame_task_complete) }
    private val titleText by lazy { root.findViewById<TextView>(R.id.title_text) }
    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle_text) }
    private val allTasksBtn by lazy { root.findViewById<ElberexButtonView>(R.id.all_tasks_btn) }
    private val retryBtn by lazy { root.findViewById<ElberexButtonView>(R.id.retry_btn) }
    private val warnImage by lazy { root.findViewById<ImageView>(R.id.warn_image) }
    private val listLayout by lazy { root.findViewById<View>(R.id.list_layout) }
    /**
     * Nullable, and every use goes through a safe call, so a layout without R.id.toolbar simply
     * skips toolbar work.
     */
    private val toolbar: ElberexToolbar? by lazy { root?.findViewById(R.id.toolbar) }
    /**
     * Handle from the registration in bindView; destroy calls unregister on it.
     */
    private var keyboardVisibilityListener: Unregistrar? = null
    /**
     * Cached in prepareMenu; onMenuItemSelected compares incoming items against it by equality to
     * spot the favorite action.
     */
    private var menuFavoriteItem: MenuItem? = null
    /**
     * Kept so showed can reapply the title after the screen returns from being hidden.
     */
    private var titleString: String? = null
    /**
     * Set to true just before one of the location or server dialogs shows and reset in each of its
     * button handlers; those dialogs are not cancelable, so a button press is the only way it
     * clears.
     */
    private var isDialogVisible: Boolean = false
    /**
     * True between hided and the next showed; while true the dialog methods show nothing.
     */
    private var isScreenHidden: Boolean = false
    private val smoothScroller: RecyclerView.SmoothScroller by lazy(TaskProcessViewSmoothScrollerClosure2(this))
    /**
     * Filled by showProgressDialog together with the two views below; until then the upload
     * setters are no-ops through safe calls.
     */
    private var progressDialog: AlertDialog? = null
    private var uploadProgressBar: ProgressBar? = null
    private var uploadTextView: TextView? = null

    /**
     * Built on first access; the presenter must implement OnComponentClickListener or the cast
     * throws at that point, and the tablet flag is read from the assembly's named Boolean
     * instance.
     */
    private val adapter: FieldsComponentAdapter by lazy {
        FieldsComponentAdapter(
            presenter as OnComponentClickListener,
            BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
        )
    }

    // Validates the picked image or file and either stores it or reports the failure
    private val callback: (String, ComponentData, String) -> Unit = run@{ path: String, item: ComponentData, imageOrFile: String ->
        val file = FileUtils.getFile(context, Uri.fromFile(File(path)))
        // Image mode, jpg/jpeg/png within the size limit: the path is stored on the item. A png
        // over the limit falls through to the next check.
        if (imageOrFile == "image" && file.isJpgJpegPngFile() && file.isAvailableSize()) {
            presenter.updateItem(path, item)
            return@run
        }

        if (imageOrFile == "image" && file.isJpgJpegPngFile() && !file.isAvailableSize()) {
            presenter.onFailValidationImageOverSize(item)
            return@run
        }

        // Image mode with any other extension is rejected as unsupported whatever its size.
        if (imageOrFile == "image" && !file.isJpgJpegPngFile()) {
            presenter.onFailValidationUnSupportFormats(item)
            return@run
        }

        // File mode accepts any supported format within the size limit.
        if (imageOrFile == "file" && file.isSupportFormats() && file.isAvailableSize()) {
            presenter.updateItem(path, item)
            return@run
        }

        // An oversized supported file is reported by kind: when isSupportImage holds it gets the
        // image-size warning, otherwise the next check may give the file-size one.
        if (imageOrFile == "file" && file.isSupportFormats() && (file.isSupportImage() && !file.isAvailableSize())) {
            presenter.onFailValidationImageOverSize(item)
            return@run
        }

        if (imageOrFile == "file" && file.isSupportFormats() && (file.isSupportFile() && !file.isAvailableSize())) {
            presenter.onFailValidationFileOverSize(item)
            return@run
        }

        // If imageOrFile is neither "image" nor "file", or an oversized supported file passes
        // neither isSupportImage nor isSupportFile, no branch matches and nothing happens.
        if (imageOrFile == "file" && !file.isSupportFormats()) {
            presenter.onFailValidationUnSupportFormats(item)
            return@run
        }
    }

    override fun getLayoutId() = R.layout.screen_tasks_details

    override fun bindView(view: View?) {
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // it.
        list.itemAnimator = null
        list.adapter = adapter
        list.addItemDecoration(MarginsBetweenItemsItemDecoration(12f))
        list.addItemDecoration(MarginLastItemItemDecoration(64f))
        list.layoutManager = LinearLayoutManager(context)
        sendButton.setOnClickListener { presenter.onSendClick() }
        toolbar?.setNavigationOnClickListener { presenter.back() }
        toolbar?.inflateMenu(menuResourceId)
        toolbar?.setOnMenuItemClickListener { menuItem -> onMenuItemSelected(menuItem) }
        // Registers this view so onVisibilityChanged runs when the keyboard opens or closes.
        keyboardVisibilityListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        sendButton.setOnClickListener { presenter.onSendClick() }
        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }
        root.isFocusableInTouchMode = true
        warnImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clock_bg_secondary))

        // Only on tablets is the toolbar handed to the logo controller, which then shows the
        // company logo.
        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }
    }

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Looked up from the toolbar's own menu, since that is where bindView inflated
        // menu_favorite.
        menuFavoriteItem = toolbar?.menu?.findItem(R.id.favorite)
        MenuUtils.customizeMenuItemsColor(menu, context)
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Favorite taps get haptic feedback and go to the presenter; every item, favorite
        // included, still reaches the base handler, whose result is returned.
        if (menuItem == menuFavoriteItem) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun showed() {
        super.showed()
        // Restores the cached title on both the toolbar and the base view each time the screen is
        // shown.
        toolbar?.title = titleString
        isScreenHidden = false
        super.setTitle(titleString)
    }

    override fun hided() {
        super.hided()
        isScreenHidden = true
        // Closes any open keyboard once the screen is hidden.
        hideKeyboard()
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityListener?.unregister()
    }

    override fun setTitle(title: String?) {
        // Cached first so that showed can restore the same title later.
        titleString = title
        toolbar?.title = title
        super.setTitle(title)
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        // The send button is hidden while the keyboard is open; on close the focused field loses
        // focus before the button returns.
        sendButton.visibility = if (isOpen) {
            View.GONE
        } else {
            clearFocus()
            View.VISIBLE
        }
    }

    fun setFields(items: List<ComponentData>) {
        adapter.setItems(items)
        // The list container becomes visible only once fields have been supplied.
        listLayout.visibility = View.VISIBLE
    }

    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    fun refreshItem(position: Int) {
        // Posted to root's queue so the change is notified outside the current layout pass; any
        // exception from the adapter is caught and dropped.
        root.post {
            try {
                adapter.notifyItemChanged(position)
            } catch (exception: Throwable) {
            }
        }
    }

    fun requestCameraPermissions(callback: (isGranted: Boolean) -> Unit) {
        // Only the CAMERA permission is requested; the outcome reaches callback through the
        // wrapping closure.
        activity.requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            TaskProcessViewRequestCameraPermissionsClosure(callback)
        )
    }

    fun setSendButtonEnabled() {
        sendButton.isEnabled = true
    }

    fun setSendButtonDisabled() {
        sendButton.isEnabled = false
    }

    fun showDatePickerDialog(callback: (date: String) -> Unit) {
        val cal: Calendar = Calendar.getInstance()

        // The picker opens on today's date; Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        val datePickerDialog = DatePickerDialog(
            context, TaskProcessViewShowDatePickerDialogClosure(callback),
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    fun scrollToPosition(position: Int) {
        // One smoothScroller is reused and retargeted on each call; scrolling starts only while
        // the layout manager is a LinearLayoutManager, as set in bindView.
        smoothScroller.targetPosition = position
        list.layoutManager.apply { (this as? LinearLayoutManager)?.startSmoothScroll(smoothScroller) }
    }

    fun showFrameTaskComplete() {
        // The completion frame replaces the send button, the list container and the list itself.
        frameTaskComplete.visibility = View.VISIBLE
        sendButton.visibility = View.GONE
        listLayout.visibility = View.GONE
        list.visibility = View.GONE
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubTitileText(subTitle: String) {
        subtitleText.text = subTitle
    }

    fun hideRetryBtn() {
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }

    fun showTaskNotAvailableToast() {
        Notifier.notify(root, R.string.tasks_task_unavailable_refresh_page_19001_error, Notifier.Length.LONG)
    }

    fun showFieldNotAvailableToast() {
        Notifier.notify(root, R.string.tasks_field_unavailable_refresh_page_19002_error, Notifier.Length.LONG)
    }

    fun showLimitReachedToast() {
        Notifier.notify(root, R.string.tasks_answers_limit_reached_refresh_page_19009_error, Notifier.Length.LONG)
    }

    /**
     * Bottom sheet of attachment sources for one field. With retake true the labels switch to
     * their re-choose, retake and reshoot variants and a remove action is shown.
     */
    fun showFileChooser(retake: Boolean, item: ComponentData) {
        val dialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRound)
        val adapter = ArrayAdapter<String>(root.context, com.elberex.core.R.layout.item_chooser_file_text)
        val view = LayoutInflater.from(root.context).inflate(com.elberex.core.R.layout.dialog_file_chooser, root as ViewGroup, false)
        // Asterisks are removed from the field title, so "Photo*" is shown as "Photo".
        view.findViewById<TextView>(R.id.title).text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.replace("*", "")
        view.findViewById<TextView>(R.id.description).text = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        val itemsList = ArrayList<String>()
        // An "image" field gets three rows (gallery, photo, file); any other type, including a
        // missing one, gets four (gallery, photo, video, file).
        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image") {
            itemsList += root.context.getString(if (retake) com.elberex.core.R.string.common_rechoose_from_gallery_button_text else com.elberex.core.R.string.common_choose_from_gallery_button_text)
            itemsList += root.context.getString(if (retake) com.elberex.core.R.string.common_retake_photo_button_text else com.elberex.core.R.string.common_take_photo_button_text)
            itemsList += root.context.getString(com.elberex.core.R.string.common_choose_file_button_text)
        } else {
            itemsList += root.context.getString(if (retake) com.elberex.core.R.string.common_rechoose_from_gallery_button_text else com.elberex.core.R.string.common_choose_from_gallery_button_text)
            itemsList += root.context.getString(if (retake) com.elberex.core.R.string.common_retake_photo_button_text else com.elberex.core.R.string.common_take_photo_button_text)
            itemsList += root.context.getString(if (retake) com.elberex.core.R.string.common_reshoot_video_button_text else com.elberex.core.R.string.common_shoot_button)
            itemsList += root.context.getString(com.elberex.core.R.string.common_choose_file_button_text)
        }
        // Remove appears only when retaking; it closes the sheet before clearing the item's file.
        view.findViewById<TextView>(R.id.remove).apply {
            if (retake) {
                visibility = View.VISIBLE
                setOnClickListener {
                    dialog.dismiss()
                    onRemoveClick(item)
                }
            } else {
                visibility = View.GONE
            }
        }

        with(adapter) {
            clear()
            addAll(itemsList)
        }
        // Row positions must follow the order itemsList was built in, so the type check repeats
        // the one above; every row then closes the sheet.
        list.setOnItemClickListener { _, _, position, _ ->
            if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image") {
                when (position) {
                    0 -> presenter.onFromGalleryDialogClick(callback)
                    1 -> presenter.onImageFromCameraDialogClick(callback)
                    2 -> presenter.onChooseImageDialogClick(callback)
                }
            } else {
                when (position) {
                    0 -> presenter.onFromGalleryDialogClick(callback)
                    1 -> presenter.onImageFromCameraDialogClick(callback)
                    2 -> presenter.onVideoFromCameraDialogClick(callback)
                    3 -> presenter.onChooseFileDialogClick(callback)
                }
            }
            dialog.dismiss()
        }
        dialog.setContentView(view)

        (view.parent as View).let {
            val bottomSheet: BottomSheetBehavior<View> = BottomSheetBehavior.from(it)
            dialog.setOnShowListener(TaskProcessViewShowFileChooserClosure3(bottomSheet, view))
        }

        dialog.show()
    }

    fun takePhotoFromCamera() {
        // Same path as the camera row in the chooser, without showing the sheet.
        presenter.onImageFromCameraDialogClick(callback)
    }

    private fun onRemoveClick(item: ComponentData) {
        // The presenter is told about the removal first, then the stored path is cleared.
        presenter.onDialogRemoveFileClick(item)
        presenter.removeFilePath(item)
    }

    fun takeImageFromCamera() {
        // This method and the three below hand the capture to takeImageHelper; results come back
        // through onActivityResult.
        takeImageHelper.takePhoto(activity)
    }

    fun takeVideoFromCamera() {
        takeImageHelper.makeVideo(activity)
    }

    fun takeImageFromGallery() {
        takeImageHelper.takeFromGallery(activity)
    }

    fun takeFileFromStorage() {
        takeImageHelper.takeFile(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the helper does not turn into a value give null and are ignored; anything else
        // goes to the presenter as a string.
        takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)?.let {
            presenter.onTakePhoto(it.toString())
        }
    }

    fun updateItemInList(path: String, componentData: ComponentData) {
        adapter.updateItem(path, componentData)
    }

    fun showProgressDialog() {
        // The dialog's cancel action calls presenter.onCancelClick; the text and progress views
        // are then looked up inside that dialog.
        progressDialog = DownloadDialog.invoke(context) { presenter.onCancelClick() }
        uploadTextView = progressDialog?.findViewById(R.id.upload_text)
        uploadProgressBar = progressDialog?.findViewById(R.id.upload_progress)
    }

    fun setDownloadText(uploadText: String) {
        uploadTextView?.text = uploadText
    }

    fun setDownloadProgress(uploadProgress: Int) {
        uploadProgressBar?.progress = uploadProgress
    }

    fun hideUploadDialog() {
        // Dismisses the dialog but keeps the references; the next showProgressDialog replaces all
        // three.
        progressDialog?.dismiss()
    }

    fun showWarnImageOversize() {
        Notifier.notify(root, R.string.common_upload_image_size_exceeded_2010_error, Notifier.Length.LONG)
    }

    fun showWarnUnSupportFormats() {
        Notifier.notify(root, R.string.common_upload_wrong_file_extension_2011_error, Notifier.Length.LONG)
    }

    fun showWarnFileOverSize() {
        Notifier.notify(root, R.string.common_upload_file_size_exceeded_2009_error, Notifier.Length.LONG)
    }

    fun showWarnUploadError() {
        Notifier.notify(root, R.string.common_file_upload_error, Notifier.Length.LONG)
    }

    fun showErrorUpload(message: String?) {
        Notifier.notify(root, message, Notifier.Length.LONG)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // Sets the active bookmark icon tinted with the favorite color on the toolbar's favorite
        // item.
        toolbar?.menu?.findItem(R.id.favorite)?.icon = this.tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        // The inactive state also invalidates the options menu after swapping the icon.
        toolbar?.menu?.findItem(R.id.favorite)?.icon = this.tint(R.drawable.ic_bookmark, R.color.navBarElement)
        invalidateOptionsMenu()
    }

    fun refreshAll() {
        // Rebinds every row, unlike the two refreshItem methods, which touch one.
        adapter.notifyDataSetChanged()
    }

    fun showErrorClickDisabled() {
        Notifier.notify(root, R.string.tasks_select_answer_error, Notifier.Length.LONG)
    }

    fun hideOrNotKeyboard() {
        // Acts only when the keyboard is showing; after hiding it, global layout listeners on the
        // window's view tree are dispatched at once rather than on the next layout.
        if (KeyboardVisibilityEvent.isKeyboardVisible(activity)) {
            hideKeyboard()
            val rootView: View = root.rootView

            val viewTreeObserver = rootView.viewTreeObserver
            viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    fun refreshItem(item: ComponentData) {
        // Same deferred, exception-swallowing refresh as the position version, but the adapter
        // locates the row from the item.
        root.post {
            try {
                adapter.notifyItemChanged(item)
            } catch (exception: Throwable) {
            }
        }
    }

    fun clearFocus() {
        // Clears focus from whichever view in the activity holds it, if any.
        activity.currentFocus?.clearFocus()
    }

    fun hideToolbar() {
        toolbar?.let { it.gone() }
    }

    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        // Requests fine and coarse location together; the outcome reaches callback through the
        // wrapping closure.
        activity.requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            TaskProcessViewRequestLocationPermissionClosure(callback)
        )
    }

    fun showCheckingYourLocationLayout() {
        checkingYourLocationLayout?.let { it.visible() }
    }

    fun hideCheckingYourLocationLayout() {
        checkingYourLocationLayout?.let { it.gone() }
    }

    fun showWeCantFindYourGeopositionDialog(isStartTask: Boolean, callback: () -> Unit) {
        // Skipped while another of these dialogs is up or the screen is hidden. The presenter is
        // told before the dialog is built; retry runs callback, while the negative button leaves
        // the task when it is starting and otherwise just closes.
        if (!isDialogVisible && !isScreenHidden) {
            presenter.onActionNoGeolocationDataWindow()
            MaterialAlertDialogBuilder(context).apply {
                setTitle(R.string.common_we_cant_find_your_geoposition_text)
                setMessage(R.string.tasks_check_your_smartphone_settings_text)

                setPositiveButton(R.string.tasks_try_once_again_btn) { _, _ ->
                    isDialogVisible = false
                    callback()
                }
                if (isStartTask) {
                    setNegativeButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                        isDialogVisible = false
                        presenter.back()
                    }
                } else {
                    setNegativeButton(R.string.tasks_back_to_task_execution_btn) { _, _ ->
                        isDialogVisible = false
                    }
                }
                setCancelable(false)
                isDialogVisible = true
                show()
            }
        }
    }

    fun showNoServerConnectionDialog(isStartTask: Boolean, callback: () -> Unit) {
        // Same guard as above. The negative button hides the checking-location layout and opens
        // support; the neutral button leaves the task at start or just returns to it.
        if (!isDialogVisible && !isScreenHidden) {
            presenter.onActionServerNotRespondingWindow()
            MaterialAlertDialogBuilder(context).apply {
                setTitle(R.string.tasks_no_server_connection_text)
                setMessage(R.string.tasks_ask_support_or_try_again_text)

                setPositiveButton(R.string.tasks_try_once_again_btn) { _, _ ->
                    isDialogVisible = false
                    callback()
                }
                setNegativeButton(R.string.tasks_ask_support_btn) { _, _ ->
                    isDialogVisible = false
                    hideCheckingYourLocationLayout()
                    BaseApp.getApplication().assembly.getInstance(MessagesModuleLauncher::class.java).startSupport()
                }
                if (isStartTask) {
                    setNeutralButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                        isDialogVisible = false
                        presenter.back()
                    }
                } else {
                    setNeutralButton(R.string.tasks_back_to_the_task_btn) { _, _ ->
                        isDialogVisible = false
                    }
                }
                setCancelable(false)
                isDialogVisible = true
                show()
            }
        }
    }

    fun showNoAccessGeopositionDialog(isGPSDisabled: Boolean, isStartTask: Boolean, isTaskProcess: Boolean, isSendAnswer: Boolean) {
        // Both branches report the same event, chosen by the first true flag, so with isStartTask
        // and isSendAnswer both true only the start variant is sent. Unlike the other dialogs, no
        // event is sent merely for showing it.
        if (!isDialogVisible && !isScreenHidden) {
            MaterialAlertDialogBuilder(context).apply {
                setTitle(R.string.tasks_no_access_to_geoposition_text)
                setMessage(R.string.tasks_access_to_geoposition_needed_text)
                if (isGPSDisabled) {
                    when {
                        isStartTask -> {
                            presenter.onActionSwitchOffGpsOnStartSettings()
                        }
                        isTaskProcess -> {
                            presenter.onActionSwitchOffGpsAtPictureSettings()
                        }
                        isSendAnswer -> {
                            presenter.onActionSwitchOffGpsWhileSendingTaskSettings()
                        }
                    }
                    // With GPS off, Settings opens the system location source screen.
                    setPositiveButton(R.string.common_settings_button) { _, _ ->
                        isDialogVisible = false
                        hideCheckingYourLocationLayout()
                        val dialogIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        ContextCompat.startActivity(this@TaskProcessView.context, dialogIntent, null)
                    }
                } else {
                    when {
                        isStartTask -> {
                            presenter.onActionSwitchOffGpsOnStartSettings()
                        }
                        isTaskProcess -> {
                            presenter.onActionSwitchOffGpsAtPictureSettings()
                        }
                        isSendAnswer -> {
                            presenter.onActionSwitchOffGpsWhileSendingTaskSettings()
                        }
                    }
                    // With GPS on, access itself is missing, so Settings opens this app's details
                    // page, addressed by a package URI and started as a new task.
                    setPositiveButton(R.string.common_settings_button) { _, _ ->
                        isDialogVisible = false
                        hideCheckingYourLocationLayout()
                        presenter.onActionAccessDeniedSettings()
                        val dialogIntent = Intent()
                        dialogIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        dialogIntent.data = Uri.fromParts("package", this@TaskProcessView.context.packageName, null)
                        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        ContextCompat.startActivity(this@TaskProcessView.context, dialogIntent, null)
                    }
                }
                // Leaving reports the general exit, then the case-specific exit chosen the same
                // way as above, and finally navigates back.
                setNegativeButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                    isDialogVisible = false
                    presenter.onActionAccessDeniedExit()
                    when {
                        isStartTask -> {
                            presenter.onActionSwitchOffGpsOnStartExit()
                        }
                        isTaskProcess -> {
                            presenter.onActionSwitchOffGpsAtPictureExit()
                        }
                        isSendAnswer -> {
                            presenter.onActionSwitchOffGpsWhileSendingExit()
                        }
                    }
                    presenter.back()
                }
                setCancelable(false)
                isDialogVisible = true
                show()
            }
        }
    }
}
