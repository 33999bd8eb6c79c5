/*
 * Renders the interview details screen and sends user actions back to the presenter. The presenter
 * drives the screen by calling its setters and show methods, which fill in text, switch views
 * between the completed and available layouts, and move the download button through its states.
 * Start, download and favorite clicks go to the presenter. Each download dialog also receives the
 * presenter as its click listener, so choices made in those dialogs go back to it. The only
 * mutable state is the favorite menu item captured when the menu is prepared. View references are
 * looked up once on first use and then reused.
 */
package com.elberex.attestation.screens.interviews.details

import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.toMarkDown
import com.elberex.core.tint
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * The constructor is private and marked for injection, so instances come from the injector. The
 * network dialog wrapper is its only injected dependency.
 */
class InterviewDetailsAndroidView @Inject private constructor(
    private val networkDialogWrapper: NetworkDialogWrapper,
) : BaseDetailsView<InterviewDetailsPresenter>() {

    /**
     * Stays null until prepareMenu finds the favorite item, so the favorite icon setters do
     * nothing before the menu exists.
     */
    private var favoriteMenuItem: MenuItem? = null

    private val titleTextView: TextView by lazy { root.findViewById(R.id.title) }
    /**
     * This reference is nullable because findViewById returns null when the layout has no
     * level_name view. In that case setLevelName does nothing.
     */
    private val levelTextView: TextView? by lazy { root.findViewById(R.id.level_name) }
    private val questionCountTextView by lazy { root.findViewById<TextView>(R.id.question_count) }
    private val descriptionTextView by lazy { root.findViewById<TextView>(R.id.description_test) }
    private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
    private val buttonStartView by lazy { root.findViewById<View>(R.id.button_start) }
    private val completedView by lazy { root.findViewById<View>(R.id.completed) }
    private val backgroundImage by lazy { root.findViewById<View>(R.id.back_image) }

    /**
     * These three services come from the application's assembly when the view is constructed, not
     * through the constructor.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    private val downloadContentButton by lazy {
        root.findViewById<ElberexProgressButtonView>(R.id.download_content)
    }

    /**
     * Wires the start and download buttons to the presenter. It also gives the download button the
     * attestation string provider, which supplies its state texts.
     */
    override fun bindView(view: View) {
        buttonStartView.setOnClickListener { presenter.onStartInterviewClick() }
        downloadContentButton.setOnClickListener { presenter.onDownloadContentClick() }
        downloadContentButton.setStringProvider(AttestationDownloadStringProvider())
    }

    override fun getPlaceHolderLayoutId(): Int {
        return R.layout.screen_details_placeholder
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_interview_details
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // The screen title is set only once data has loaded, and only after the base class has
        // handled the loaded state.
        setTitle(context.getString(R.string.tests_details_interview_title))
    }

    override fun getMenuResourceId() = R.menu.menu_favorite

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Stores the item so the favorite icon can be changed later. If the menu is null or has no
        // favorite item, the field becomes null.
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.favorite -> {
                // Haptic feedback fires before the presenter hears about the favorite click.
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }
        // The base class is always called, even after a favorite click, so its return value
        // decides whether the selection counts as handled.
        return super.onMenuItemSelected(menuItem)
    }

    fun setLevelName(name: String?) {
        levelTextView?.text = name
    }

    fun setName(name: String?) {
        titleTextView.text = name
    }

    fun setDescription(description: String?) {
        // Both null and "" hide the block. INVISIBLE hides it but keeps its space in the layout,
        // so the views around it stay in place.
        if (!description.isNullOrEmpty()) {
            descriptionLayout.visibility = View.VISIBLE
            // The description goes through the toMarkDown extension rather than being set as plain
            // text.
            descriptionTextView.toMarkDown(description)
        } else {
            descriptionLayout.visibility = View.INVISIBLE
        }
    }

    fun setQuestionCount(count: Int) {
        // The first count picks the plural form and the second fills the number into the string.
        // For example, a count of 1 selects the locale's "one" form, and a count of 5 selects
        // whatever form the locale uses for 5.
        val questionTitle = context.resources.getQuantityString(
            R.plurals.tests_details_question_count,
            count,
            count
        )
        questionCountTextView.text = questionTitle
    }

    /**
     * This is the mirror of showAsAvailable. Completed shows the badge, removes the start button
     * and enables the background image; available does the opposite.
     */
    fun showAsCompleted() {
        completedView.visibility = View.VISIBLE
        buttonStartView.visibility = View.GONE
        backgroundImage.isEnabled = true
    }

    fun showAsAvailable() {
        completedView.visibility = View.GONE
        buttonStartView.visibility = View.VISIBLE
        backgroundImage.isEnabled = false
    }

    /**
     * Removes only the start button. The completed badge and the background image stay as they
     * are.
     */
    fun hideStartButton() {
        buttonStartView.visibility = View.GONE
    }

    fun showDownloadContentButton() {
        downloadContentButton.visibility = View.VISIBLE
    }

    fun hideDownloadContentButton() {
        downloadContentButton.visibility = View.GONE
    }

    fun showAlertHasContent() {
        @StringRes
        val titleRes = R.string.tests_inter_imgs_in_test_alert_text

        @StringRes
        val messageRes = R.string.tests_load_cont_in_test_alert_text
        // Inflated with no parent, because the dialog hosts this view.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)
        view.findViewById<TextView>(R.id.title).text = context.getString(titleRes)
        // The message string is parsed as HTML, so any markup in the resource is shown formatted
        // rather than as literal tags.
        view.findViewById<TextView>(R.id.message).text = Html.fromHtml(context.getString(messageRes))
        view.findViewById<ImageView>(R.id.pic).apply {
            // Tints the picture with the secondary color. The outer class's context is named
            // explicitly because this lambda runs with the ImageView as its receiver.
            setColorFilter(ContextCompat.getColor(this@InterviewDetailsAndroidView.context, R.color.secondary))
        }

        val dialogBuilder = MaterialAlertDialogBuilder(context)
        dialogBuilder.setView(view)
        // The OK button's listener is a separate closure object, not a lambda defined here.
        dialogBuilder.setPositiveButton(android.R.string.ok, InterviewDetailsAndroidViewShowAlertHasContentClosure)
        dialogBuilder.show()
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG
        )
    }

    fun showFavoriteAddedMessage() {
        // The favorite snackbars are shown against the root view.
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    fun setIsFavoriteActive() {
        // Replaces the icon with the active bookmark, tinted with the favoriteActive color.
        favoriteMenuItem?.icon =
            this.tint(R.drawable.ic_bookmark_active, colorRes = R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        // The inactive state resets the icon from a resource and then calls invalidateOptionsMenu.
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    fun setDownloadContentInProgressState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun setDownloadContentErrorNetworkState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR)
    }

    fun setDownloadContentErrorNoSpaceState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR_NO_SPACE)
    }

    fun setDownloadContentNeedUpdateState() {
        downloadContentButton.setState(DownloadProgressView.State.UPDATE)
    }

    fun setDownloadContentPausedState() {
        downloadContentButton.setState(DownloadProgressView.State.PAUSED)
    }

    /**
     * Progress updates reuse the DOWNLOADING state and also pass the progress value and the size.
     */
    fun setDownloadContentProgress(progress: Int, size: Long) {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING, progress, size)
    }

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        // The presenter is the listener, so the dialog's buttons call back into it.
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            view = root,
            materialTitle = materialTitle,
            componentClickListener = presenter,
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            root,
            presenter
        )
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        // Unlike the pause dialog, the delete dialog receives the downloadable itself along with
        // its title.
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            view = root,
            downloadable = downloadable,
            materialTitle = title,
            componentClickListener = presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            view = root,
            componentClickListener = presenter,
            materialTitle = materialTitle
        )
    }

    fun showOnUpdateClickDialog() {
        // Like the other dialogs, the update and problem dialogs get the presenter as their
        // listener.
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter)
    }

    fun showAddedToDownloadsToast() {
        // These toasts are anchored on the root view through the toast provider.
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showNetworkWarningDialog(listener: () -> Unit) {
        // The caller's listener is wrapped in a closure object before it is handed to the network
        // dialog, with the limited-network message as the dialog text.
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            InterviewDetailsAndroidViewShowNetworkWarningDialogClosure(listener),
        )
    }

    fun showNoFreeSpaceError() {
        // Shown as a long notification, like the connection error and video-conference warnings.
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }
}
