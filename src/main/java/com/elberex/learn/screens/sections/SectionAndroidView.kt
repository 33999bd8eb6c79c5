/*
 * Shows one learning section's details screen on Android: a section list, tag chips, course
 * statistics, an expandable description and a download button, plus the dialogs and notices the
 * presenter asks for. bindView wires the views and must run before any setter that uses the two
 * adapters. After that the presenter pushes data and state through the public methods, and it
 * receives clicks and dialog choices back. The position buffers and the isExpanded and inAnimation
 * flags are shared by the description's collapse listener and the scroll and layout listener. The
 * download views are driven by the presenter through the state-setting methods.
 */
package com.elberex.learn.screens.sections

import android.app.Dialog
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.ConnectionStabilityWarningDialog
import com.elberex.core.dialogs.DownloadInQueueDialog
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.LearnDownloadStringProvider
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.core.view.ThrottleFirstClickListener
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

/**
 * The presenter-driven view of the section screen, and also the list's empty-state listener: the
 * EmptyDataObserver registered in bindView reports to onEmpty and onNotEmpty.
 */
class SectionAndroidView @Inject constructor(
    @IsTablet val isTablet: Boolean,
    private val networkDialogWrapper: NetworkDialogWrapper,
    private val deepLinkHandler: DeepLinkHandler
) : BaseDetailsView<SectionPresenter>(), OnEmptyListener {
    /**
     * Given to the download button in bindView and updated by the downloaded-state methods through
     * setDownloadedQuality, so the button's texts follow the quality last set here.
     */
    val provider = LearnDownloadStringProvider()
    /**
     * Resolved from the application assembly when the view is constructed, so the application must
     * be set up before this class is created.
     */
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    /**
     * Created in bindView; setItems before bindView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SectionAdapter
    /**
     * Also created in bindView, so setTagItems has the same precondition as setItems.
     */
    private lateinit var adapterTags: ChipsAdapter<SectionPresenter>
    /**
     * Kept so that qualityDialogDismiss can close the dialog from outside; it is replaced on each
     * showQualityChooseDialog call.
     */
    private var qualityChooseDialog: Dialog? = null

    /**
     * Exposed as a plain public field so that the collapse listener can read and write it
     * directly; while false, the scroll and layout listener does nothing.
     */
    @JvmField
    var isExpanded = false

    /**
     * While true, the scroll and layout listener leaves the bottom hide button as it is, so its
     * visibility is not changed during an animation.
     */
    @JvmField
    var inAnimation = false

    @JvmField
    var descriptionTextEllipsized = false

    /**
     * The same layout serves phones and tablets, which is why many lookups below use ?. for views
     * that only some variants contain.
     */
    override fun getLayoutId(): Int {
        return R.layout.screen_details
    }

    /**
     * Builds the adapters and listeners once per inflated view; every setter below assumes this
     * has already run on the current root.
     */
    override fun bindView(view: View) {
        adapter = SectionAdapter(presenter)
        // The observer is registered right after the adapter is built, so that the first
        // assignment to items already reports empty or not empty.
        adapter.registerAdapterDataObserver(EmptyDataObserver(adapter, this))
        // Item change animations are turned off for the section list.
        view.findViewById<RecyclerView>(R.id.list).itemAnimator = null
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
            .apply { isAutoMeasureEnabled = true }
        view.findViewById<ElberexProgressButtonView>(R.id.download_course).setStringProvider(provider)
        // Reused buffers for getLocationInWindow, where index 0 is x and index 1 is y; they are
        // shared with the collapse listener so no arrays are allocated on each scroll.
        val showButtonPosition = IntArray(2)
        val hideButtonPosition = IntArray(2)
        val showDescription = view.findViewById<TextView>(R.id.show_description)
        val hideDescriptionBottom = view.findViewById<TextView>(R.id.hide_description_bottom)
        val description = view.findViewById<TextView>(R.id.course_description)
        // The collapse listener receives the description, both toggle buttons and both position
        // buffers, so it works on the same views and arrays as the scroll check below.
        val collapseHeaderClickListener = SectionAndroidViewBindViewCollapseListenerClosure(
            this, description, showDescription, showButtonPosition,
            hideDescriptionBottom, hideButtonPosition
        )
        // about_layout may be absent in a layout variant, hence ?.; when present it sends expand
        // clicks to the presenter.
        view.findViewById<FrameLayout>(R.id.about_layout)?.setOnClickListener { presenter.onExpandClick() }
        // The top show button and the bottom hide button get wrappers around the same collapse
        // listener, so both toggle the description in one way.
        showDescription.setOnClickListener(
            SectionAndroidViewSamAndroidViewViewOnClickListenerClosure0(collapseHeaderClickListener)
        )
        hideDescriptionBottom.setOnClickListener(
            SectionAndroidViewSamAndroidViewViewOnClickListenerClosure0(collapseHeaderClickListener)
        )
        // While expanded, the bottom hide button is shown only once the show button has scrolled to or below it
        val showHideButtonListener = gShowHideButtonListener@{
            // It skips the check while the description is collapsed or animating, so only a
            // settled expanded state is measured.
            if (!isExpanded || inAnimation) {
                return@gShowHideButtonListener
            }
            showDescription.getLocationInWindow(showButtonPosition)
            hideDescriptionBottom.getLocationInWindow(hideButtonPosition)
            // This compares window y values. Example: show button at y=900 and hide button at
            // y=850 gives 900 >= 850, so the hide button is shown. With the show button at 400, it
            // is made INVISIBLE, which keeps its layout space so the content does not shift.
            if (showButtonPosition[1] >= hideButtonPosition[1]) {
                hideDescriptionBottom.visibility = View.VISIBLE
            } else {
                hideDescriptionBottom.visibility = View.INVISIBLE
            }
        }
        adapterTags = ChipsAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.tags).adapter = adapterTags
        view.findViewById<RecyclerView>(R.id.tags).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The same check runs on every scroll and on every global layout of the about scroll view,
        // so the hide button is re-evaluated after both scrolling and text relayout.
        view.findViewById<ScrollView>(R.id.about_scroll_view).viewTreeObserver
            .addOnScrollChangedListener(
                SectionAndroidViewSamAndroidViewViewTreeObserverOnScrollChangedListenerClosure0(showHideButtonListener)
            )
        view.findViewById<ScrollView>(R.id.about_scroll_view).viewTreeObserver
            .addOnGlobalLayoutListener(
                SectionAndroidViewSamAndroidViewViewTreeObserverOnGlobalLayoutListenerClosure0(showHideButtonListener)
            )
        // On tablets the start button is hidden and gets no click listener; start clicks reach the
        // presenter only on phones.
        if (isTablet) {
            view.findViewById<ElberexButtonView>(R.id.start_course).visibility = View.GONE
        } else {
            view.findViewById<ElberexButtonView>(R.id.start_course).visibility = View.VISIBLE
            view.findViewById<ElberexButtonView>(R.id.start_course).setOnClickListener { presenter.onStartClick() }
        }
        view.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setOnClickListener { presenter.onDownloadClick() }
    }

    fun setTagItems(tags: MutableList<ComponentData>) {
        adapterTags.set(tags)
    }

    /**
     * The header image exists only in the phone layout and may be missing, so it is set
     * conditionally with ?.; the main course_pic is always set.
     */
    fun setIcon(icon: Image?) {
        if (!isTablet) {
            root.findViewById<ElberexImageComponentView>(R.id.course_pic_header)
                ?.setImage(icon)
        }
        root.findViewById<ElberexImageComponentView>(R.id.course_pic)
            .setImage(icon)
    }

    fun setStatistic(userDuration: String, duration: String, userPoints: Int, allPoints: Int) {
        root.findViewById<TextView>(R.id.user_duration).text = userDuration
        // Newlines in the duration become spaces so that it fits one line; for example "2 h\n30
        // min" shows as "2 h 30 min".
        root.findViewById<TextView>(R.id.duration).text = duration.replace("\n", " ")
        root.findViewById<TextView>(R.id.point).text = userPoints.toString()
        // allPoints is passed twice: once to choose the plural form and once as the format
        // argument, so 1 and 5 points can pick different word forms.
        val ofPoints = context.quantityString(R.plurals.learn_cour_page_of_the_points_no_hyphenation_hint_text, allPoints, allPoints)
        root.findViewById<TextView>(R.id.of_points).text = ofPoints
        if (!isTablet) {
            val aboutCourseStatistic = root.findViewById<TextView>(R.id.about_course_statistic)
            // Phones also get a one-line summary in the form "userDuration duration, userPoints
            // ofPoints", with the same newline replacement as above.
            aboutCourseStatistic?.text =
                "$userDuration ${duration.replace("\n", " ")}, $userPoints $ofPoints"
        }
    }

    /**
     * Builds the final-test hint with two colored parts. The first span covers the start of the
     * text up to the length of the part1 string, so the alert text is expected to begin with that
     * part and be at least as long. The second span colors the last occurrence of part2.
     */
    private fun showHintNotHide(): SpannableString {
        val hint: String =
            context.resources.getString(R.string.learn_fin_test_no_interr_alert_text)
        val separatePart: String =
            context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part2)
        val hintNotHide = SpannableString(
            context.resources.getString(
                R.string.learn_fin_test_no_interr_alert_text
            )
        )
        var colorSpan =
            ForegroundColorSpan(context.resources.getColor(R.color.wrong))
        hintNotHide.setSpan(
            colorSpan,
            0,
            context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part1).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // hint and the spannable hold the same resource text, so an index found in hint is valid
        // in hintNotHide.
        val startIndex = hint.lastIndexOf(separatePart)
        // A missing part2 gives -1 and is skipped. A match at index 0 is skipped too, because the
        // check is > 0. Example: part2 found at 40 with length 10 colors characters 40 to 50.
        if (startIndex > 0) {
            colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.wrong))
            hintNotHide.setSpan(
                colorSpan,
                startIndex,
                startIndex + separatePart.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return hintNotHide
    }

    /**
     * Builds a test result dialog from whichever arguments are non-null. Each click handler gets
     * all the arguments, so handlers can act on the full result.
     */
    fun showResultDialog(
        testId: Int, title: String?, description: String?, startText: String?, detailsText: String?,
        userId: String?, date: String?,
        showHint: Boolean, showSync: Boolean
    ) {
        val dialog = TestDialogBuilder(context)
        // Proof info appears only when both userId and date are present; if only one is given,
        // neither is shown.
        if (userId != null && date != null) {
            dialog.showProofInfo()
            dialog.setUserID(userId)
            dialog.setDateEndTest(date)
        }
        title?.let { dialog.setTitle(it) }
        description?.let { dialog.setDescription(it) }
        if (startText != null) {
            // With a start button the details button becomes an outline button beside it; without
            // one, details is the filled main action.
            dialog.setStyleButtonDetails(ElberexButtonView.Style.Outline)
            dialog.setButtonStart(
                startText,
                ThrottleFirstClickListener(1000, SectionAndroidViewShowResultDialogInlinedApplyLambda1(
                    dialog, this, userId, date, title, description, startText,
                    detailsText, showHint, showSync
                ))
            )
        } else {
            dialog.setStyleButtonDetails(ElberexButtonView.Style.Filled)
        }
        // The details button is added only for non-null detailsText.
        detailsText?.let {
            dialog.setButtonDetails(it, SectionAndroidViewShowResultDialogInlinedApplyLambda2(
                dialog, this, userId, date, title, description, startText,
                detailsText, showHint, showSync
            ))
        }
        if (showHint) {
            dialog.setHint(showHintNotHide())
        }
        if (showSync) {
            dialog.showNecessaritySyncStatistic()
        }
        // If create returns null, nothing is shown.
        dialog.create()?.show()
    }


    /**
     * Shows a message about images in the final test, with its text parsed from HTML. The dialog
     * is not cancelable, so back and outside taps do not close it; only OK does.
     */
    fun showHasContentAlert() {
        val alertView = LayoutInflater.from(context)
            .inflate(R.layout.final_test_images_hint_alert, null)
        alertView.findViewById<TextView>(R.id.message).text =
            context.getString(R.string.learn_android_final_test_images_alert_text).toHtml()
        val alertBuilder = MaterialAlertDialogBuilder(context)
        alertBuilder.setView(alertView)
        alertBuilder.setPositiveButton(android.R.string.ok, SectionAndroidViewShowHasContentAlertClosure)
        alertBuilder.setCancelable(false)
        alertBuilder.show()
    }

    fun setTrainingName(name: String) {
        root.findViewById<TextView>(R.id.course_name).text = name
    }

    /**
     * An empty description hides the text view and returns before any tag check.
     */
    fun setTrainingDescription(description: String) {
        val tvDescription = root.findViewById<TextView>(R.id.course_description)
        if (description.isEmpty()) {
            tvDescription.visibility = View.GONE
            return
        }

        // check from last setDescription
        if (tvDescription.tag == null) {
            tvDescription.tag = description
            // The closure is posted to the root view's queue, so it runs after this call returns
            // instead of immediately.
            root.post(SectionAndroidViewSetTrainingDescriptionClosure(this, tvDescription, description))
        }
    }

    /**
     * A positive SD size shows the status text and the download button (and the phone's
     * about-screen status); zero or negative hides them all.
     */
    fun setDownloadSizeText(sdSize: Long) {
        if (sdSize > 0) {
            root.findViewById<TextView>(R.id.download_status).visibility = View.VISIBLE
            root.findViewById<ElberexProgressButtonView>(R.id.download_course).visibility =
                View.VISIBLE
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)?.visibility =
                    View.VISIBLE
            }
            root.findViewById<ElberexProgressButtonView>(R.id.download_course).visibility =
                View.VISIBLE
        } else {
            root.findViewById<TextView>(R.id.download_status).visibility = View.GONE
            root.findViewById<ElberexProgressButtonView>(R.id.download_course).visibility = View.GONE
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Puts the button in NEED_DOWNLOAD with progress 0 and the SD size, and writes the same text
     * to the main status and, on phones, to the about status.
     */
    fun setDownloadButtonAvailable(sizeSdKb: Long) {
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.NEED_DOWNLOAD, 0, sizeSdKb)
        val text = context.string(R.string.learn_download_button_new_hint_text)
        root.findViewById<TextView>(R.id.download_status).text = text
        if (!isTablet) {
            root.findViewById<TextView>(R.id.about_course_download_status)?.text = text
        }
        root.findViewById<TextView>(R.id.download_status).isEnabled = true
    }

    /**
     * Also forces the button visible, since setDownloadSizeText may have hidden it with a
     * non-positive size.
     */
    fun setDownloadButtonProgress(progress: Int, sizeKb: Long) {
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.DOWNLOADING, progress, sizeKb)
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .visibility = View.VISIBLE
    }

    fun setDownloadButtonPaused() {
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.PAUSED)
    }

    fun setDownloadButtonInQueue() {
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.IN_QUEUE)
    }

    /**
     * Sets the button to its no-space error state and also shows a long notice on the root.
     */
    fun showNoFreeSpaceToast() {
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.ERROR_NO_SPACE)
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    /**
     * HD is added first and SD second, so which = 0 means HD and which = 1 means SD when the
     * choice reaches onQualityDownloadChosen. The sizes are formatted with String.format in the
     * default locale.
     */
    fun showQualityChooseDialog(sizeSd: Double, sizeHd: Double) {
        val items = ArrayList<String>(2)
        items.add(
            String.format(
                context.getString(R.string.learn_video_load_select_qlity_hd_button),
                sizeHd
            )
        )
        items.add(
            String.format(
                context.getString(R.string.learn_video_load_select_qlity_sd_button),
                sizeSd
            )
        )
        qualityChooseDialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.learn_video_load_select_qlity_alert_text)
            .setAdapter(
                ArrayAdapter(context, R.layout.choose_quality_item, items),
                { dialog, which -> presenter.onQualityDownloadChosen(which) }
            )
            .setNegativeButton(
                android.R.string.cancel,
                { dialog, which -> presenter.onQualityDialogCancel() }
            )
            .show()
    }

    /**
     * With video, the status texts say the course was downloaded in SD and the provider gets "SD";
     * without video they show the plain downloaded text and the provider gets null. The button
     * becomes DOWNLOADED at 100 with the SD size.
     */
    fun setDownloadButtonDownloadedSd(hasVideo: Boolean, sizeSdKb: Long) {
        if (hasVideo) {
            root.findViewById<TextView>(R.id.download_status).text = context.string(
                R.string.learn_course_downloaded_in_s_hint_text, "SD"
            )
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)
                    ?.text = context.string(
                    R.string.learn_course_downloaded_in_s_hint_text, "SD"
                )
            }
        } else {
            root.findViewById<TextView>(R.id.download_status).text =
                context.string(R.string.learn_course_downloaded_button)
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)
                    ?.text =
                    context.string(R.string.learn_course_downloaded_button)
            }
        }
        provider.setDownloadedQuality(if (!hasVideo) null else "SD")
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.DOWNLOADED, 100, sizeSdKb)
    }

    /**
     * Same as the SD variant with HD texts and size, but the no-video text comes from
     * learn_course_downloaded_hint_text.
     */
    fun setDownloadButtonDownloadedHd(hasVideo: Boolean, sizeHdKb: Long) {
        if (hasVideo) {
            root.findViewById<TextView>(R.id.download_status).text =
                context.getString(R.string.learn_course_downloaded_in_s_hint_text, "HD")
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)
                    ?.text = context.getString(
                    R.string.learn_course_downloaded_in_s_hint_text, "HD"
                )
            }
        } else {
            root.findViewById<TextView>(R.id.download_status).text =
                context.getString(R.string.learn_course_downloaded_hint_text)
            if (!isTablet) {
                root.findViewById<TextView>(R.id.about_course_download_status)
                    ?.text = context.getString(R.string.learn_course_downloaded_hint_text)
            }
        }
        provider.setDownloadedQuality(if (!hasVideo) null else "HD")
        root.findViewById<ElberexProgressButtonView>(R.id.download_course)
            .setState(DownloadProgressView.State.DOWNLOADED, 100, sizeHdKb)
    }

    /**
     * Closes the quality dialog only if it is still showing; the field is cleared only in that
     * case.
     */
    fun qualityDialogDismiss() {
        if (qualityChooseDialog != null && qualityChooseDialog!!.isShowing) {
            qualityChooseDialog!!.dismiss()
            qualityChooseDialog = null
        }
    }

    /**
     * Confirming calls onRemoveTrainingDialogOk; cancel has a null listener and only closes the
     * dialog.
     */
    fun removeTrainingDialog(index: Int) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.common_delete_content_alert_title)
        builder.setMessage(R.string.common_delete_content_alert_text)
        builder.setPositiveButton(
            android.R.string.ok,
            { dialog, which -> presenter.onRemoveTrainingDialogOk() }
        )
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * The download title is formatted into the message; OK runs the listener through the closure
     * and cancel only closes.
     */
    fun downloadCancelDialog(index: Int, title: String, listener: () -> Unit) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.common_alert_download_cancel_title)
        builder.setMessage(
            context.resources.getString(
                R.string.learn_download_cancel_message,
                title
            )
        )
        builder.setPositiveButton(android.R.string.ok, SectionAndroidViewDownloadCancelDialogClosure(listener))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * Swaps the icons to expand mode, hides the about screen and shows the section screen and
     * stats. Hidden views use INVISIBLE, so they keep their space while the other views fade in.
     */
    fun hideAboutLayout(withAnimation: Boolean = true) {
        root.findViewById<ImageView>(R.id.expand_course)
            ?.visibility = View.VISIBLE
        root.findViewById<ImageView>(R.id.collapse_course)
            ?.visibility = View.INVISIBLE
        root.findViewById<View>(R.id.about_screen).visibility = View.INVISIBLE
        root.findViewById<TextView>(R.id.about_course_text)?.visibility = View.INVISIBLE
        if (withAnimation) {
            fadeIn(root.findViewById<View>(R.id.section_screen))
            fadeIn(root.findViewById<LinearLayout>(R.id.about_course_stat_layout))
        } else {
            root.findViewById<View>(R.id.section_screen).visibility = View.VISIBLE
            root.findViewById<LinearLayout>(R.id.about_course_stat_layout)
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * The reverse of hideAboutLayout, except that the stats layout becomes GONE and is removed
     * from the layout while the about screen is shown.
     */
    fun showAboutLayout(withAnimation: Boolean = true) {
        root.findViewById<ImageView>(R.id.collapse_course)
            ?.visibility = View.VISIBLE
        root.findViewById<View>(R.id.section_screen).visibility = View.INVISIBLE
        root.findViewById<LinearLayout>(R.id.about_course_stat_layout)
            ?.visibility = View.GONE
        root.findViewById<ImageView>(R.id.expand_course)
            ?.visibility = View.INVISIBLE
        if (withAnimation) {
            fadeIn(root.findViewById<View>(R.id.about_screen))
            fadeIn(root.findViewById<TextView>(R.id.about_course_text))
        } else {
            root.findViewById<View>(R.id.about_screen).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.about_course_text)?.visibility = View.VISIBLE
        }
    }

    /**
     * networkDialogWrapper shows the mobile-data download charge message; the listener is wrapped
     * in a closure and handed to the wrapper.
     */
    fun downloadDialog(index: Int, listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.common_3g_download_charge_limit_alert_text,
            SectionAndroidViewDownloadDialogClosure(listener)
        )
    }

    /**
     * Like downloadDialog, but with the video charge message for watching on a mobile connection.
     */
    fun watchVideoOnMoileConnectionDialog(
        sectionId: Int,
        sourceId: Int,
        listener: () -> Unit
    ) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.common_3g_video_charge_limit_alert_text,
            SectionAndroidViewWatchVideoOnMoileConnectionDialogClosure(listener)
        )
    }

    fun showCantOpenUrlNotify() {
        Notifier.notify(root, R.string.learn_url_corrupted, Notifier.Length.LONG)
    }


    /**
     * Assigning items lets the EmptyDataObserver registered in bindView report empty or not empty
     * to this view.
     */
    fun setItems(items: List<Any>) {
        adapter.items = items
    }

    /**
     * The button label is the literal "OK" instead of the android.R.string.ok resource used by the
     * other dialogs.
     */
    fun showDialog(text: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(text)
        builder.setPositiveButton("OK", SectionAndroidViewShowDialogClosure)
        builder.create().show()
    }

    /**
     * Shows the empty placeholder when the section list has no items.
     */
    override fun onEmpty() {
        val emptySections = root.findViewById<RelativeLayout>(R.id.empty_sections)
        emptySections.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        val emptySections = root.findViewById<RelativeLayout>(R.id.empty_sections)
        emptySections.visibility = View.GONE
    }

    fun showVieoConferenceRunningWarning() {
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG
        )
    }

    /**
     * In the queued-download dialog, the negative button removes the content through the same
     * presenter call as the delete dialog, and the positive button starts the download at once;
     * other button values are ignored.
     */
    fun showInQueueDialog() {
        DownloadInQueueDialog(context) { which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> presenter.onRemoveTrainingDialogOk()
                DialogInterface.BUTTON_POSITIVE -> presenter.onDownloadNowClick()
            }
        }
    }

    fun showWaitDownloadingDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_wait_till_downloaded_title_text)
            .setMessage(R.string.common_wait_till_downloaded_hint_text)

        dialogBuilder.setNegativeButton(
            context.string(R.string.common_close_button),
            SectionAndroidViewShowWaitDownloadingDialogClosure
        ).show()
    }

    /**
     * In the stability warning, the negative button re-enters the presenter's download click flow
     * and the positive button runs the given function.
     */
    fun showNetworkStabilityWarning(function: () -> Unit) {
        ConnectionStabilityWarningDialog(context) { which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
                DialogInterface.BUTTON_POSITIVE -> function()
            }
        }
    }

    /**
     * Same as the overload above, but also passes the download size in bytes to the dialog.
     */
    fun showNetworkStabilityWarning(sizeBytes: Long, function: () -> Unit) {
        ConnectionStabilityWarningDialog(context, sizeBytes) { which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> presenter.onDownloadClick()
                DialogInterface.BUTTON_POSITIVE -> function()
            }
        }
    }

    /**
     * Delegates to the toast provider resolved at construction, anchored on the root view.
     */
    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }
}
