/*
 * Android view for a test details screen, driven by a TestDetailsPresenter through
 * BaseDetailsView. The presenter pushes data in through the setters (title, level, counts, time
 * limit, attempts, description, certificate) and chooses which buttons and which download state
 * are visible. User actions from the download button, start and details buttons, certificate card
 * and favorite menu item go back to the presenter. Dialogs and toasts are delegated to shared
 * providers, and the dialog providers also receive the presenter as their callback target. Views
 * are looked up lazily from root, so none may be touched before the layout is inflated; the
 * favorite item exists only after prepareMenu.
 */
package com.elberex.attestation.screens.tests.details

import android.content.DialogInterface
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.quantityString
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * The network dialog wrapper and time handler are injected, while the other services are fetched
 * from the application assembly as fields are initialized, so BaseApp must be ready before this
 * view is constructed.
 */
class TestDetailsAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper,
    private val handler: ElberexTimeHandler,
) : BaseDetailsView<TestDetailsPresenter>() {

    /**
     * Each lookup runs once, on first access, and its result is cached; the nullable types let
     * callers skip a view the layout lacks via safe calls.
     */
    private val titleTextView: TextView? by lazy { root.findViewById(R.id.title) }
    private val levelTextView: TextView? by lazy { root.findViewById(R.id.level_name) }
    private val questionCountTextView: TextView? by lazy { root.findViewById(R.id.question_count) }
    private val timeTextView: TextView? by lazy { root.findViewById(R.id.time) }
    private val turnTextView: TextView? by lazy { root.findViewById(R.id.turn_count) }
    private val descriptionTextView: TextView by lazy { root.findViewById(R.id.description_test) }
    private val descriptionLayout: View? by lazy { root.findViewById(R.id.description_layout) }
    private val buttonStartView: View? by lazy { root.findViewById(R.id.button_start) }
    private val buttonDetailsView: View? by lazy { root.findViewById(R.id.button_details) }
    private val resultsChecking: TextView? by lazy { root.findViewById(R.id.results_checking) }
    private val certificateView: View? by lazy { root.findViewById(R.id.certificate) }

    private val questionsErrorLayout: Unit by lazy { }

    /**
     * Resolved eagerly at construction rather than lazily, unlike the view fields.
     */
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly
            .getInstance(MaterialDownloadDialogProvider::class.java)

    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly
            .getInstance(MaterialDownloadToastProvider::class.java)

    private val downloadContentButton: ElberexProgressButtonView by lazy { root.findViewById(R.id.download_content) }

    /**
     * Stays null until prepareMenu runs, so the favorite icon setters do nothing before the menu
     * is prepared.
     */
    private var favoriteMenuItem: MenuItem? = null

    private val hapticsService = BaseApp.getApplication().assembly
        .getInstance(HapticsService::class.java)

    /**
     * The download button only reports clicks; the presenter decides which dialog or state change
     * follows. The string provider supplies the button's labels.
     */
    override fun bindView(view: View) {
        downloadContentButton.apply {
            setOnClickListener {
                presenter.onDownloadContentClick()
            }
            setStringProvider(AttestationDownloadStringProvider())
        }
    }

    override fun getPlaceHolderLayoutId(): Int {
        return R.layout.screen_details_placeholder
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_test_details
    }

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * If the menu is null, favoriteMenuItem stays null and later icon updates are silently
     * skipped.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        setTitle(context.getString(R.string.tests_details_test_title))
    }

    /**
     * Haptic feedback fires before the presenter is told. Every item, favorite included, still
     * falls through to the base handling, and its result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setLevelName(name: String){
        levelTextView?.text = name
    }

    fun setName(name: String){
        titleTextView?.text = name
    }

    /**
     * Null and empty text are treated alike. INVISIBLE, not GONE, keeps the block's space in the
     * layout; non-empty text is rendered as Markdown.
     */
    fun setDescription(description: String?){
        if (description != null && description.isNotEmpty()) {
            descriptionLayout?.visibility = View.VISIBLE
            descriptionTextView.toMarkDown(description)
        } else {
            descriptionLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * The listener is wrapped as the dialog's click listener, ignoring the dialog and button
     * arguments.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            DialogInterface.OnClickListener { _, _ -> listener() }
        )
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * count is passed twice: once to pick the plural form and once as the format argument. So 1
     * and 5 select different forms, each showing its own number.
     */
    fun setQuestionCount(count: Int) {
        this.questionCountTextView?.text = quantityString(
            context,
            R.plurals.tests_details_question_count,
            count,
            count
        )
    }

    fun setTestTime(minutes: Int) {
        this.timeTextView?.text = quantityString(
            context,
            R.plurals.tests_details_time_limit_minutes,
            minutes,
            minutes
        )
    }

    /**
     * The plural form follows max, while current and max are both format arguments. For example,
     * setTurn(2, 3) picks the form for 3 and fills in 2 and 3.
     */
    fun setTurn(current: Int, max: Int) {
        this.turnTextView?.text = quantityString(
            context,
            R.plurals.common_attempt_number_fraction_text,
            max,
            current,
            max
        )
    }

    /**
     * The click listener is reattached each time the button is shown; the safe call tolerates a
     * missing presenter.
     */
    fun showStartButton() {
        buttonStartView?.setOnClickListener { presenter?.onStartTestClick() }
        buttonStartView?.visibility = View.VISIBLE
    }

    fun showDetailsButton() {
        buttonDetailsView?.setOnClickListener { presenter?.onDetailsClick() }
        buttonDetailsView?.visibility = View.VISIBLE
    }

    fun hideStartButton() {
        buttonStartView?.visibility = View.GONE
    }

    fun hideDetailsButton() {
        buttonDetailsView?.visibility = View.GONE
    }

    /**
     * The presenter is handed to the dialog as the receiver of the user's choice, the same pattern
     * used by the dialog methods below.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle,
            presenter
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            root,
            presenter
        )
    }

    fun showOnDownloadedClickDialog(
        title: String,
        downloadable: Downloadable
    ) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root,
            title,
            downloadable,
            presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root,
            materialTitle,
            presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
            root,
            presenter
        )
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider
            .showMaterialInDownloadingDialog(root, materialTitle, presenter)
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    /**
     * The start button becomes INVISIBLE and keeps its space, while the details button is removed
     * from layout with GONE.
     */
    fun hideButtons() {
        buttonStartView?.visibility = View.INVISIBLE
        buttonDetailsView?.visibility = View.GONE
    }

    /**
     * Builds a custom dialog from its own layout instead of a plain message dialog.
     */
    fun showAlertHasContent() {
        val title = R.string.tests_test_imgs_in_test_alert_text
        val message = R.string.tests_load_cont_in_inter_alert_text
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        titleView.text = context.getString(title)
        val messageView = view.findViewById<TextView>(R.id.message)
        // The message resource is parsed as HTML, so markup in the string is rendered rather than
        // shown literally.
        messageView.text = Html.fromHtml(context.getString(message))
        val pic = view.findViewById<ImageView>(R.id.pic)
        // Tints the picture with the secondary color before showing it.
        pic.setColorFilter(ContextCompat.getColor(context, R.color.secondary))

        MaterialAlertDialogBuilder(context).apply {
            setView(view)
            // The OK button has an empty handler and only closes the dialog.
            setPositiveButton(android.R.string.ok) { _, _ -> }
        }.show()
    }

    fun setDownloadContentInProgressState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    /**
     * Same DOWNLOADING state as above, but it also passes progress and total size so the button
     * can show how far the download has gone.
     */
    fun setDownloadContentProgress(progress: Int, size: Long) {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING, progress, size)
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

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    /**
     * NEED_DOWNLOAD is the state before any download has begun.
     */
    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun showDownloadContentButton() {
        downloadContentButton.visibility = View.VISIBLE
    }

    fun hideDownloadContentButton() {
        downloadContentButton.visibility = View.GONE
    }

    fun showIsChecking(checking: Boolean) {
        resultsChecking?.visibility = if (checking) View.VISIBLE else View.GONE
    }

    /**
     * A null certificate hides the card and returns early. Otherwise the image is cleared, and the
     * fixed title and received date are filled in before the card is shown.
     */
    fun setCertificate(certificate: Certificate?) {
        certificate ?: run {
            certificateView?.visibility = View.GONE
            return
        }
        (certificateView?.findViewById<View>(R.id.image) as ElberexImageView).setImage(null)
        (certificateView?.findViewById<View>(R.id.title) as TextView).setText(R.string.common_certificate_text)
        // Joins the label and the formatted date with a single space.
        val receivingDate = String.format(
            "%s %s",
            context.getString(R.string.common_certificate_received_date_text),
            handler.getFormattedDate(certificate.receivingDate / 1000)
        )
        (certificateView?.findViewById<View>(R.id.description) as TextView).text = receivingDate
        certificateView?.visibility = View.VISIBLE
        // The listener captures this certificate; a later call replaces it with the new one.
        certificateView?.setOnClickListener { presenter?.onClickCertificate(certificate) }
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)
    }

    fun showFavoriteAddedMessage() { FavoriteAddedSnackBar(root) }

    fun showFavoriteRemovedMessage() { FavoriteRemovedSnackBar(root) }

    /**
     * The active icon is a tinted drawable built through the tint helper, while the inactive path
     * sets the plain resource.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = tint(this, R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        // Only the inactive path asks for the options menu to be invalidated after changing the
        // icon.
        invalidateOptionsMenu()
    }
}
