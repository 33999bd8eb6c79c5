/*
 * Drives a learning program details screen: a list of materials, progress, points and percent
 * labels, a download status control, rating and "like us" prompts, a favorite toolbar item and
 * many dialogs. The presenter pushes state in through the show and hide methods. User actions go
 * back to it, either directly (download tap, rating change, favorite tap, like-us buttons) or
 * through the presenter cast to OnComponentClickListener, which is handed to the adapter and the
 * download dialog provider. bindView has to run before the other methods, because it attaches the
 * adapter, the bottom sheet behaviors and the favorite menu. The isTablet flag switches the rating
 * and like-us panels between plain visibility toggling and phone bottom sheets. Subclasses supply
 * the header through the abstract methods.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.DownloadProgressView.State.DOWNLOADED
import com.elberex.commonresources.views.DownloadProgressView.State.DOWNLOADING
import com.elberex.commonresources.views.DownloadProgressView.State.ERROR
import com.elberex.commonresources.views.DownloadProgressView.State.ERROR_NO_SPACE
import com.elberex.commonresources.views.DownloadProgressView.State.IN_QUEUE
import com.elberex.commonresources.views.DownloadProgressView.State.NEED_DOWNLOAD
import com.elberex.commonresources.views.DownloadProgressView.State.PAUSED
import com.elberex.commonresources.views.DownloadProgressView.State.UPDATE
import com.elberex.core.bind
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toHtml
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.ConnectionStabilityWarningDialog
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.LearningProgramsDownloadStringProvider
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.downloadable.Downloadable
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.io.File
import javax.inject.Inject

/**
 * Представление экрана "Программа обучения".
 */
@Suppress("TooManyFunctions")
abstract class LearningProgramDetailsView
/**
 * isTablet is fixed at construction. It picks the container ids for the rating and like-us panels,
 * and it decides whether those panels are bottom sheets (phone) or plain views whose visibility is
 * toggled (tablet).
 */
@Inject
constructor(
    @IsTablet val isTablet: Boolean,
) : BaseDetailsView<LearningProgramDetailsPresenter>() {

    private val recyclerView: RecyclerView by bind(R.id.list)
    private val programProgressBar: ProgressBar by bind(R.id.progress_program_learning)
    private val pointsLabel: TextView by bind(R.id.points_text)
    private val percentLabel: TextView by bind(R.id.percent)
    private val descriptionPercentLabel: TextView by bind(R.id.description_percent)
    private val successBadge: SuccessIndicatorComponentView by bind(R.id.success_indicator)
    private val downloadContainer: View by bind(R.id.download_container)
    private val downloadProgressView: DownloadProgressView by bind(R.id.download_progress)
    private val ratingBar: RatingBar by bind(R.id.rating_bar)
    // Resolved on first access from root, so root must already be inflated. Phones and tablets use
    // different ids for the same panel.
    private val ratingBarContainer: View by lazy {
        root.findViewById(if (isTablet) R.id.rating_bar_container_tablet else R.id.rating_bar_container)
    }
    private val likeUsContainer: View by lazy {
        root.findViewById(if (isTablet) R.id.like_us_container_tablet else R.id.like_us_container)
    }
    private val likeUsTitle: TextView by lazy { root.findViewById(R.id.rateAppTitle) }
    private val likeUsPositiveBtn: ElberexButtonView by lazy { root.findViewById(R.id.btn_position) }
    private val likeUsNegativeBtn: ElberexButtonView by lazy { root.findViewById(R.id.btn_negative) }

    // Created on first access in bindView. The presenter is cast to OnComponentClickListener, so a
    // presenter that does not implement it fails here with a ClassCastException.
    private val adapter: LearningProgramMaterialsAdapter by lazy {
        LearningProgramMaterialsAdapter(presenter as OnComponentClickListener)
    }
    // Found on first access and then cached. It must first be read after bindView inflates
    // menu_favorite into the toolbar, otherwise the lookup has nothing to find.
    private val menuFavoriteItem: MenuItem by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
            .menu
            .findItem(R.id.favorite)
    }

    // These services are fetched from the application assembly while the view is being
    // constructed, so the assembly must be ready before any instance is created.
    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider: MaterialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val networkDialogWrapper: NetworkDialogWrapper =
        BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java)
    private val fileOpenProvider: FileOpenProvider =
        BaseApp.getApplication().assembly.getInstance(FileOpenProvider::class.java)

    // Stays null on tablets because bindView only creates these behaviors on phones. Every later
    // use goes through ?., so on tablets those calls do nothing.
    private var ratingSheetBehavior: BottomSheetBehavior<CardView>? = null
    private var likeUsSheetBehavior: BottomSheetBehavior<CardView>? = null

    // Expands the rating sheet when run. showRatingBar schedules it with a 300 ms delay on phones;
    // with a null behavior it does nothing.
    private val showRatingBarRunnable: () -> Unit = {
        ratingSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Same as showRatingBarRunnable, for the like-us sheet.
    private val showLikeUsRunnable: () -> Unit = {
        likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization

    override fun bindView(view: View) {
        // The subclass header is prepared before the list and listeners are wired.
        prepareHeader(view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, the notifyItemChanged calls from refreshItem redraw rows without
        // change animations.
        recyclerView.itemAnimator = null
        downloadContainer.setOnClickListener { presenter.onDownloadClick() }
        // Only ratings above zero reach the presenter. This also means the reset to 0f in
        // showRatingBar does not report a rating.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating > 0) presenter.onRatingChanged(rating)
        }

        if (!isTablet) {
            // BottomSheetBehavior.from throws unless the view sits in a CoordinatorLayout with a
            // bottom sheet behavior. The cast also requires the phone container to be a CardView.
            // Both sheets start hidden and can only be fully expanded or hidden, because
            // skipCollapsed is set.
            ratingSheetBehavior = BottomSheetBehavior.from(ratingBarContainer as CardView).apply {
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_HIDDEN
            }
            likeUsSheetBehavior = BottomSheetBehavior.from(likeUsContainer as CardView).apply {
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_HIDDEN
            }

        }

        root.findViewById<ElberexToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_favorite)
        // Reading menuFavoriteItem here is its first access, right after the menu is inflated. The
        // listener fires a haptic on root, forwards the tap, and returns true to mark the click as
        // handled.
        menuFavoriteItem
            .setOnMenuItemClickListener {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
                return@setOnMenuItemClickListener true
            }

        // Sets the text provider the download control uses for its learning-program labels.
        downloadProgressView.setStringProvider(LearningProgramsDownloadStringProvider())
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // After the base class prepares the menu, the toolbar's own menu items are recolored for
        // this context.
        MenuUtils.customizeMenuItemsColor(
            root.findViewById<ElberexToolbar>(R.id.toolbar).menu,
            context,
        )
    }

    //region Диалоги
    fun showOnDownloadingClickDialog(materialTitle: String) {
        // Every dialog in this region passes the presenter as the OnComponentClickListener, so the
        // dialog's button taps end up in the presenter.
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    // Uses the same provider call as showErrorNoSpaceDialog.
    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter as OnComponentClickListener)
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        // The downloadable is passed along so the delete dialog can act on that specific material.
        materialDownloadDialogProvider.showDeleteMaterialDialog(root,title, downloadable, presenter as OnComponentClickListener)
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    // Builds the hint from the learn_fin_test_no_interr_alert_text string. It colors the first N
    // characters with the "wrong" color, where N is the length of
    // common_test_no_inter_hint_selection_text_part1. It also colors the last occurrence of the
    // part2 string, when found. If part1 is longer than the alert text, setSpan throws
    // IndexOutOfBoundsException.
    private fun showHintNotHide(): SpannableString {
        var hintString: String = context.resources.getString(R.string.learn_fin_test_no_interr_alert_text)
        val hintString2: String = context
            .resources.getString(R.string.common_test_no_inter_hint_selection_text_part2)

        val finalString = SpannableString(context.resources.getString(R.string.learn_fin_test_no_interr_alert_text))
        val foregroundSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong))
        finalString.setSpan(
            foregroundSpan, 0,
            context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part1).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // lastIndexOf returns -1 when part2 is absent. The check below skips both that case and a
        // match at index 0. For example, an alert 40 characters long with an 8-character part2
        // starting at 30 is colored over 30 to 38.
        val startIndex: Int = hintString.lastIndexOf(hintString2)

        if (startIndex > 0) {
            val foregroundSpan2: ForegroundColorSpan =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong))
            finalString.setSpan(
                foregroundSpan2, startIndex, startIndex + hintString2.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return finalString


    }

    // Assembles a test dialog, adding only the parts whose arguments are non-null or whose flags
    // are set. If create() returns null, nothing is shown.
    fun showTestDialog(
        materialId: Int,
        title: String?,
        description: String?,
        threshold: String?,
        startText: String?,
        detailsText: String?,
        userId: String?,
        date: String?,
        showHint: Boolean,
        showSync: Boolean,
        materialName: String?,
        attempts: Int?,
    ) {
        val builder = TestDialogBuilder(context)
        // The proof block (user id plus end date) appears only when both values are present. If
        // either is null, neither value is set.
        if (userId != null && date != null) {
            builder.showProofInfo()
            builder.setUserID(userId)
            builder.setDateEndTest(date)
        }
        if (title != null) builder.setTitle(title)
        if (description != null) builder.setDescription(description)
        if (threshold != null) builder.setThresholdPassage(threshold)
        // The start and details buttons are added only when their texts are non-null. Each click
        // object receives the builder, this view and every argument of this call.
        if (startText != null) builder.setButtonStart(
            startText,
            LearningProgramDetailsViewShowTestDialogInlinedApplyLambda1(
                builder,
                this,
                userId,
                date,
                title,
                description,
                threshold,
                startText,
                materialId,
                materialName,
                detailsText,
                showHint,
                showSync,
                attempts
            )
        )
        if (detailsText != null) builder.setButtonDetails(
            detailsText,
            LearningProgramDetailsViewShowTestDialogInlinedApplyLambda2(
                builder,
                this,
                userId,
                date,
                title,
                description,
                threshold,
                startText,
                materialId,
                materialName,
                detailsText,
                showHint,
                showSync,
                attempts
            )
        )


        // The hint, sync notice and attempts are set after the buttons. The hint text comes from
        // showHintNotHide.
        if (showHint) builder.setHint(showHintNotHide())
        if (showSync) builder.showNecessaritySyncStatistic()
        if (attempts != null) builder.showAttempts(attempts)
        builder.create()?.show()
    }

    fun showNoInternetMaterialsNotDownloadDialog() {
        // A simple alert whose confirm button uses a prebuilt closure object as its listener;
        // showMaterialUnavailableDialog and showTestOnChecking follow the same pattern.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_no_internet_error_title_text)
            .setMessage(R.string.common_no_internet_connect_to_download_error_hint_text)
            .setPositiveButton(
                context.string(R.string.common_tip_its_clear_button),
                LearningProgramDetailsViewShowNoInternetMaterialsNotDownloadDialogClosure
            )
            .show()
    }

    fun showMaterialUnavailableDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_this_material_is_not_available_yet_alert_title_text)
            .setMessage(R.string.lj_this_material_is_not_available_yet_alert_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button),
                LearningProgramDetailsViewShowMaterialUnavailableDialogClosure
            )
            .show()
    }

    fun showTestOnChecking() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_test_results_under_check_text)
            .setMessage(R.string.common_test_results_under_check_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button),
                LearningProgramDetailsViewShowTestOnCheckingClosure
            )
            .show()
    }

    // The positive button label is the download text, a comma and a space, then
    // FileSizeUtils.readableFileSize(size). Its handler dismisses the dialog and starts the same
    // flow as tapping the download container.
    fun showNeedDownloadMaterialsDialog(size: Long) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_download_journey_to_access_scorm_alert_text)
            .setPositiveButton(
                context.string(
                    R.string.common_download_button_text
                ) + ", " + FileSizeUtils.readableFileSize(size),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    presenter.onDownloadClick()
                })
            .setNegativeButton(
                context.string(R.string.common_close_button),
                LearningProgramDetailsViewShowNeedDownloadMaterialsDialogClosure2
            )
            .show()
    }

    // Shows the same dialog as showOnDownloadingClickDialog.
    fun showWaitDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    fun showQualityDialog(
        downloadable: QualityDownloadable,
        reservedSize: Long,
        function: (Int, String) -> Unit
    ) {
        // The provider takes the reserved size as its last argument, after the quality callback,
        // which is a different order from this method's parameters.
        materialDownloadDialogProvider.showQualityDialog(root, downloadable, presenter as OnComponentClickListener, function, reservedSize)
    }

    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter as OnComponentClickListener)
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedInDownloadQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    // The custom layout is inflated without a parent, and the message is rendered from HTML
    // markup. Because setCancelable(false) is used, back and outside taps do not close the dialog,
    // so only the OK button does.
    fun showHasContentDialog() {

        val view = View.inflate(context, R.layout.dialog_has_content, null)
        val message = view.findViewById<TextView>(R.id.message)
        message.text = context.getString(R.string.common_test_images_alert_text).toHtml()
        val title = view.findViewById<TextView>(R.id.title)
        title.text = context.getString(R.string.tests_test_imgs_in_test_alert_text)

        MaterialAlertDialogBuilder(context).apply {
            setView(view)
            setPositiveButton(android.R.string.ok, LearningProgramDetailsViewShowHasContentDialogClosure)
            setCancelable(false)
            show()
        }
    }
    //endregion

    fun setData(list: List<ComponentData>) {
        // Replaces the adapter's items with the given list.
        adapter.setItems(list)
    }

    // Scrolls toward a material. When toLastVisible is set, it first checks whether the target is
    // already visible and returns if it is. When it scrolls, it collapses the app bar and aims
    // half a visible span past the target.
    fun scrollToMaterial(position: Int, toLastVisible: Boolean) {
        val firstVisiblePosition: Int =
            (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition()
        // One is subtracted from the last fully visible position. For example, if positions 2..8
        // are fully visible, lastVisiblePosition is 7 and the span is 5.
        val lastVisiblePosition: Int =
            (recyclerView.layoutManager as LinearLayoutManager)
                .findLastCompletelyVisibleItemPosition() - 1
        if (toLastVisible) {
            // When no item is fully visible, findLast returns -1, which makes lastVisiblePosition
            // -2, so the method returns. Otherwise a target at or above lastVisiblePosition, such
            // as 5 with last 7, is treated as already visible.
            if (lastVisiblePosition < 1 || position <= lastVisiblePosition) {
                // position находится в границах видимых
                return
            }
        }
        // The app bar may be missing, in which case only the list scrolls. Collapsing it, with
        // animation, frees room for the list.
        val appBar: AppBarLayout? = root.findViewById(R.id.appBar)
        appBar?.setExpanded(false, true)
        // The offset uses integer division. With first=2, last=7 and position=12, the target is 12
        // + 5/2 = 14, which leaves the material roughly mid-screen instead of at the bottom edge.
        recyclerView.smoothScrollToPosition(position + (lastVisiblePosition - firstVisiblePosition) / 2)
    }

    //region управление прогрессом обучения и состоянием окончания
    fun showProgress(currentPercent: Int) {
        programProgressBar.visibility = View.VISIBLE
        programProgressBar.progress = currentPercent
    }

    fun hideProgress() {
        programProgressBar.visibility = View.GONE
    }

    fun showPointsText(text: String) {
        pointsLabel.visibility = View.VISIBLE
        pointsLabel.text = text
    }

    fun hidePointsText() {
        pointsLabel.visibility = View.GONE
    }

    fun showPercent(text: String) {
        percentLabel.visibility = View.VISIBLE
        percentLabel.text = text
    }

    fun hidePercent() {
        percentLabel.visibility = View.GONE
    }

    fun showNeedDownload(size: Long) {
        // The size is passed by name because this state takes no progress value.
        downloadProgressView.setState(NEED_DOWNLOAD, sizeBytes = size)
    }

    fun showInQueue() {
        downloadProgressView.setState(IN_QUEUE)
    }

    fun showErrorNoSpace() {
        downloadProgressView.setState(ERROR_NO_SPACE)
    }

    fun showErrorNoInternet() {
        // This uses the same ERROR state as showDownloadError, so the control shows both cases the
        // same way.
        downloadProgressView.setState(ERROR)
    }

    fun showNeedUpdate() {
        downloadProgressView.setState(UPDATE)
    }

    fun showDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(DOWNLOADING, progress, size)
    }

    fun showPausedDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(PAUSED, progress, size)
    }

    fun showDownloaded(size: Long) {
        // Progress is fixed at 100 for a finished download, and only the size varies.
        downloadProgressView.setState(DOWNLOADED, 100, size)
    }

    fun showDownloadError() {
        downloadProgressView.setState(ERROR)
    }

    fun showSuccessIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setSuccess()
    }

    fun showFailureIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setFailure()
    }

    fun hideIndicator() {
        successBadge.visibility = View.GONE
    }

    fun showDescriptionPercent(description: String) {
        descriptionPercentLabel.visibility = View.VISIBLE
        descriptionPercentLabel.text = description
    }

    fun hideDescriptionPercent() {
        descriptionPercentLabel.visibility = View.GONE
    }

    fun showDownloadButton() {
        downloadContainer.visibility = View.VISIBLE
    }

    fun hideDownloadButton() {
        downloadContainer.visibility = View.GONE
    }

    fun refreshItem(item: ComponentData) {
        // Uses the adapter's overload that takes the item itself, not a position.
        adapter.notifyItemChanged(item)
    }
    //endregion

    //region Диалоги сетей
    fun showNetworkDialog(function: () -> Unit) {
        // The callback is wrapped in a closure object that is passed to the wrapper, together with
        // the 3G video charge text.
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.common_3g_video_charge_limit_alert_text,
            LearningProgramDetailsViewShowNetworkDialogClosure(function)
        )
    }
    //endregion

    //region Диалоги рейтинга
    fun showRatingBar() {
        // The rating is reset before the panel appears. Since the listener ignores a rating of 0,
        // the reset is not sent to the presenter.
        ratingBar.rating = 0f

        if (isTablet) {
            ratingBarContainer.visibility = View.VISIBLE
        } else {
            // On phones, callbacks for this runnable are cleared from the container before
            // expansion is scheduled 300 ms later, so the sheet opens after a short pause.
            ratingBarContainer.removeCallbacks(showRatingBarRunnable)
            ratingBarContainer.postDelayed(showRatingBarRunnable, 300)
        }
    }

    fun hideRatingBar() {
        if (isTablet) {
            ratingBarContainer.visibility = View.GONE
        } else {
            // Pending callbacks are cleared before the sheet is hidden. On tablets, the container
            // is simply set to GONE.
            ratingBarContainer.removeCallbacks(showRatingBarRunnable)
            ratingSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    // The shared like-us panel is filled with the first-step text and handlers, then shown:
    // directly on tablets, or after 300 ms on phones.
    fun showLikeUsDialog() {
        setDataForLikeUsDialog()
        if (isTablet) {
            likeUsContainer.visibility = View.VISIBLE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsContainer.postDelayed(showLikeUsRunnable, 300)
        }
    }

    // Reuses the same panel and the same runnable as showLikeUsDialog, but with the follow-up text
    // and the not-like-app handlers.
    fun showLikeUsNegativeDialog() {
        setDataForLikeUsNegativeDialog()
        if (isTablet) {
            likeUsContainer.visibility = View.VISIBLE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsContainer.postDelayed(showLikeUsRunnable, 300)
        }
    }

    fun hideLikeUsDialog() {
        if (isTablet) {
            likeUsContainer.visibility = View.GONE
        } else {
            likeUsContainer.removeCallbacks(showLikeUsRunnable)
            likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }
    //endregion

    fun showNoInternetWarning() {
        // Both warnings here are long notifications anchored to root.
        Notifier.notify(
            root,
            R.string.common_review_connect_to_internet_see_reviews_error,
            Notifier.Length.LONG
        )
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG
        )
    }

    // Positive runs the caller's action, negative goes to the presenter's download flow, and any
    // other button value is ignored.
    fun showNetworkStabilityWarning(function: () -> Unit) {
        ConnectionStabilityWarningDialog(context) { which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> function()
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
            }
        }
    }

    // Same as the overload above, except that the size is also passed to the dialog.
    fun showNetworkStabilityWarning(size: Long, function: () -> Unit) {
        ConnectionStabilityWarningDialog(context, size) { which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> function()
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
            }
        }
    }

    //region Избранное
    open fun setIsFavoriteActive() {
        // The active icon is tinted with favoriteActive.
        menuFavoriteItem.setIcon(
            tint(
                R.drawable.ic_bookmark_active,
                R.color.favoriteActive
            )
        )

    }

    // This restores the plain icon and invalidates the options menu, which only the inactive path
    // does.
    open fun setIsFavoriteInactive() {
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter as OnComponentClickListener)
    }

    fun showErrorNoSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter as OnComponentClickListener)
    }
    //endregion

    override fun onConfigurationChanged(configuration: Configuration?) {
        // The full rebind is posted to root's queue so that it runs after this configuration
        // callback returns.
        super.onConfigurationChanged(configuration)

        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    // The title is a format string that receives the app name, so it needs exactly one matching
    // placeholder. Each call replaces the buttons' earlier click listeners, which is why the same
    // two buttons can serve both dialog steps.
    private fun setDataForLikeUsDialog() {
        likeUsTitle.text = context.string(R.string.common_rate_app_dialogue_text).format(
            context.string(R.string.app_name)
        )
        likeUsNegativeBtn.text = context.string(R.string.common_no_button)
        likeUsNegativeBtn.setOnClickListener {
            presenter.onNegativeRateAppClick()
        }
        likeUsPositiveBtn.text = context.string(R.string.common_yes_button)
        likeUsPositiveBtn.setOnClickListener {
            presenter.onPositiveRateAppClick()
        }
    }

    // These are the follow-up texts and handlers after a "no" answer. They overwrite what
    // setDataForLikeUsDialog set on the same views.
    private fun setDataForLikeUsNegativeDialog() {
        likeUsTitle.text = context.string(R.string.common_rate_app_dislike_dialogue_text)
        likeUsNegativeBtn.text = context.string(R.string.common_later_btn_text)
        likeUsNegativeBtn.setOnClickListener {
            presenter.onNegativeNotLikeAppClick()
        }
        likeUsPositiveBtn.text = context.string(R.string.common_tell_us_btn_text)
        likeUsPositiveBtn.setOnClickListener {
            presenter.onPositiveNotLikeAppClick()
        }
    }

    // The block passed to snackBar asks the presenter for the rate-app dialog only when
    // isShowWithRateApp is true.
    fun showToastThxForReview(isShowWithRateApp: Boolean) {
        root.snackBar(
            context.getString(R.string.common_review_thank_for_review_text),
            length = Snackbar.LENGTH_SHORT,
        ) {
            if (isShowWithRateApp) {
                presenter.showRateAppDialog()
            }
        }
    }

    // Same as showToastThxForReview, but with the "review changed" text.
    fun showToastChangeAssessments(isShowWithRateApp: Boolean) {
        root.snackBar(
            context.getString(R.string.common_review_review_changed_toast),
            length = Snackbar.LENGTH_SHORT,
        ) {
            if (isShowWithRateApp) {
                presenter.showRateAppDialog()
            }
        }
    }

    fun openFile(file: File) {
        // Delegates to the provider, together with this view's context.
        fileOpenProvider.openFile(context, file)
    }

    //region абстрактные методы
    abstract fun prepareHeader(view: View)

    // The header methods below are implemented per layout variant. prepareHeader runs first in
    // bindView, before the list and listeners are set up.
    abstract fun setTitleHeader(title: String)

    // The image may be null. The error value is passed through as given.
    abstract fun setImage(image: Image?, error: Int)

    abstract fun showReviewsCount(reviews: Int)

    abstract fun hideReviewsCount()

    abstract fun showAwerageScore(score: String)

    abstract fun enableReviewsField()

    abstract fun disableReviewsField()

    abstract fun setUserHasReview()

    // The color is optional; the text accepts any CharSequence, including spanned text.
    abstract fun showTakeTo(text: CharSequence, color: Int?)

    abstract fun showDescription(description: String)

    abstract fun hideDescription()

    abstract fun requestTextFit()

    // Takes the same ComponentData type that feeds the materials list.
    abstract fun showTags(list: List<ComponentData>)

    abstract fun hideTags()

    abstract fun showFlags()

    abstract fun hideFlags()

    abstract fun showMoreAbout()

    abstract fun hideMoreAbout()

    abstract fun showContent()

    abstract fun hideContent()

    abstract fun hideNecessarity()

    abstract fun showNecessarity()

    abstract fun setChangeMark()

    abstract fun hideOffline()

    abstract fun showOffline()

    abstract fun showMayEarnPoints(text: String)

    abstract fun hideMayEarnPoints()

    abstract fun hideTakeTo()

    //endregion
}
