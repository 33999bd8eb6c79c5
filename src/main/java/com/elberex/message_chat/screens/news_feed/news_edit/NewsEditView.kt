/*
 * Runs the screen for creating or editing a news post. Click and menu handlers pass user actions
 * to the presenter, and getters read the form back for the presenter to check and send: text,
 * audience choice, comments switch, survey question and answers. Presenter calls then draw state:
 * title, loaded post, chosen image, attached document and error notices. Survey answers are
 * inflated rows in one container, and validation, collection and disabling all walk its children.
 * Camera, gallery and file picks go through the injected helper and come back through
 * onActivityResult or the two path callbacks. bindView must run first, because it sets both
 * lateinit fields.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.Notifier
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ElberexImageView
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.SurveyItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout

import java.io.File

import javax.inject.Inject

/**
 * The injected helper starts the camera, gallery and file pickers, reads their activity results
 * and opens local files, always against the host activity.
 */
class NewsEditView @Inject constructor(
    private val takeImageHelper: TakeImageHelper
) : AndroidView<NewsEditPresenter>() {

    /**
     * Set in bindView; addSurveyAnswer uses it to inflate answer rows, so calling that earlier
     * throws.
     */
    private lateinit var layoutInflater: LayoutInflater
    /**
     * Holds one inflated row per survey answer; child order is the answer order used by
     * getSurveyItems.
     */
    private lateinit var surveyAnswerContainer: LinearLayout

    /**
     * Handed to both image-source actions of the chooser, so a camera or gallery path always goes
     * to the cropper first.
     */
    private val callback: (String) -> Unit = {
        presenter.startCropperScreen(it)
    }

    /**
     * Order matters here: onDocumentChanged must record the document before getFileSize is read
     * for the subtitle. The label uses File(it).name, so for "/x/docs/a.pdf" it shows "a.pdf".
     */
    private val fileCallback: (String) -> Unit = {
        val uri = Uri.parse(it)
        presenter.onDocumentChanged(uri.toString())
        setupFileField(File(it).name, presenter.getFileSize())
    }

    override fun bindView(view: View) {
        root.findViewById<FrameLayout>(R.id.image_stub_background).setOnClickListener {
            presenter.onImageFieldClick()
        }

        root.findViewById<RelativeLayout>(R.id.add_survey_answer).setOnClickListener {
            hideKeyboard()
            addSurveyAnswer(null)
        }

        layoutInflater = LayoutInflater.from(root.context)

        surveyAnswerContainer = root.findViewById(R.id.survey_answers_container)

        // enableTransitionType needs API 16; CHANGING also animates rows that move when another
        // answer is added or removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            surveyAnswerContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        }

        // Both this button and the menu's send item hide the keyboard and then call onSendClick,
        // so the two paths act the same.
        root.findViewById<ElberexButton>(R.id.publish_button).setOnClickListener {
            hideKeyboard()
            presenter.onSendClick()
        }

        root.findViewById<FrameLayout>(R.id.add_document_fab).setOnClickListener {
            presenter.onTakeFileClick(fileCallback)
        }

        root.findViewById<ImageView>(R.id.remove_document).setOnClickListener {
            presenter.onRemoveFileClick()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_news_create

    override fun getMenuResourceId(): Int = R.menu.news_edit_menu

    /**
     * The send item is handled, but the result always comes from the base class, whichever item
     * was chosen.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.send -> {
                hideKeyboard()
                presenter.onSendClick()
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun getCommentsEnabledValue() : Boolean {
        val switch = root.findViewById<Switch>(R.id.settings_comments_switch)

        return switch.isChecked
    }

    /**
     * True only when the "all below" button is the checked one; "my team only" or no selection (id
     * -1) gives false.
     */
    fun isSharedAll(): Boolean {
        val radioGroup = root.findViewById<RadioGroup>(R.id.visible_options_radiogroup)
        return radioGroup.checkedRadioButtonId == root.findViewById<RadioButton>(R.id.newsfeed_all_below_radiobutton).id
    }

    /**
     * Trimmed, so a post of only spaces reads as an empty string.
     */
    fun getText(): String {
        return root.findViewById<AppCompatEditText>(R.id.news_test_input).text.toString().trim()
    }

    /**
     * Four cases. No question and no rows means no survey, which is valid. Rows without a question
     * highlight the question and fail. A question with rows passes only if every row has text. A
     * question without rows shows a notice and fails.
     */
    fun checkSurveyContent(): Boolean {
        val surveyQuestion = root.findViewById<AppCompatEditText>(R.id.news_survey_question).text

        if (surveyQuestion.isNullOrEmpty() && surveyAnswerContainer.childCount == 0) {
            return true
        }

        if (surveyQuestion.isNullOrEmpty() && surveyAnswerContainer.childCount > 0) {
            showSurveyQuestionError()
            return false
        }

        if (!surveyQuestion.isNullOrEmpty() && surveyAnswerContainer.childCount > 0) {
            return checkSurveyItemsNotEmpty()
        }

        if (!surveyQuestion.isNullOrEmpty() && surveyAnswerContainer.childCount == 0) {
            showSurveyItemsNotAdding()
            return false
        }

        return true
    }

    /**
     * Stops at the first empty row, so only that row is marked. The check is not trimmed, so a row
     * of only spaces passes here.
     */
    fun checkSurveyItemsNotEmpty(): Boolean {
        for (i in 0 until surveyAnswerContainer.childCount) {
            val answerView = surveyAnswerContainer.getChildAt(i)

            val answerAddLayout = answerView.findViewById<AppCompatEditText>(R.id.survey_answer_text)
            if (answerAddLayout.text.toString().isEmpty()) {
                answerView.findViewById<TextInputLayout>(R.id.survey_answer_text_layout).apply {
                    isActivated = true
                }
                return false
            }
        }

        return true
    }

    /**
     * Rows that are blank after trimming are dropped, so the list can be shorter than the
     * container's child count.
     */
    fun getSurveyItems(): List<SurveyItem> {
        val items = mutableListOf<SurveyItem>()

        for (i in 0 until surveyAnswerContainer.childCount) {
            val answerView = surveyAnswerContainer.getChildAt(i)

            answerView.findViewById<AppCompatEditText>(R.id.survey_answer_text).apply {
                text.toString().trim().let {
                    if (it.isNotEmpty()) items.add(SurveyItem(it))
                }
            }
        }

        return items
    }

    fun getSurveyQuestion(): String {
        return root.findViewById<AppCompatEditText>(R.id.news_survey_question).text.toString().trim()
    }

    /**
     * Sets the same activated state that checkSurveyItemsNotEmpty sets on an empty answer row.
     */
    fun showSurveyQuestionError() {
        root.findViewById<TextInputLayout>(R.id.news_survey_question_layout).apply {
            isActivated = true
        }
    }

    fun showSurveyItemsNotAdding() {
        Notifier.notify(
            root,
            messageId = R.string.messages_newsfeed_edit_survey_item_error,
            length = Notifier.Length.LONG
        )
    }

    /**
     * text is null for a blank row added by the user, and holds the stored answer when
     * setupContent fills in an existing survey.
     */
    fun addSurveyAnswer(text: String?) {

        val surveyAnswerItem = layoutInflater.inflate(R.layout.survey_item_add_layout, null)

        val fadeOutAnimation: Animation = AlphaAnimation(1f, 0f).apply {
            duration = 500
        }

        surveyAnswerItem.findViewById<ImageView>(R.id.remove_answer_button).apply {
            visibility = View.VISIBLE
        }

        // Removing the row at once means it no longer counts in validation or in getSurveyItems.
        surveyAnswerItem.findViewById<ImageView>(R.id.remove_answer_button).setOnClickListener {
            surveyAnswerItem.startAnimation(fadeOutAnimation)
            surveyAnswerContainer.removeView(surveyAnswerItem)

            hideKeyboard()
        }

        surveyAnswerItem.findViewById<AppCompatEditText>(R.id.survey_answer_text).apply {
            isClickable = true
            isFocusable = true
        }

        // Focuses the new row and raises the soft keyboard so the user can type the answer
        // straight away.
        surveyAnswerItem.findViewById<AppCompatEditText>(R.id.survey_answer_text).requestFocus()

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)

        // Sets text only when a value is given; otherwise the row stays empty with its layout's
        // default.
        text?.let(surveyAnswerItem.findViewById<AppCompatEditText>(R.id.survey_answer_text)::setText)

        // Added at the end, so rows keep the order of the calls, which keeps a loaded survey in
        // its stored order.
        surveyAnswerContainer.addView(surveyAnswerItem)
    }

    fun setCreateTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_create_item))
    }

    fun setEditTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_edit_item))
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            messageId = R.string.common_internet_connect_error_alert_text,
            length = Notifier.Length.LONG
        )
    }

    /**
     * Shows only the first image and the first file; getOrElse turns an empty list into null, so
     * nothing is drawn for it. The file's url is passed as its name, and setupFileField cuts it to
     * the last segment. disableSurvey runs last, after the answer rows exist, so it reaches them;
     * it also locks the survey when the post had none.
     */
    fun setupContent(item: NewsBody) {
        item.images?.getOrElse(0) { null }?.let { image ->
            setupImageField(image)
        }

        item.files?.getOrElse(0) { null }?.let { file ->
            setupFileField(
                fileName = file.url,
                fileSize = FileSizeUtils.readableFileSize(file.size)
            )
        }

        item.text?.let { text ->
            root.findViewById<AppCompatEditText>(R.id.news_test_input).setText(text)
        }

        item.survey?.let { survey ->
            root.findViewById<AppCompatEditText>(R.id.news_survey_question).setText(survey.question)
            for (surveyAnswer in survey.answers) {
                addSurveyAnswer(surveyAnswer.text)
            }
        }

        // Only the matching audience option stays visible, so the audience cannot be changed while
        // editing.
        if (item.settings.sharedToUnderlyingManagers) {
            checkAllBellow()
        } else {
            checkMyTeamOnly()
        }

        root.findViewById<Switch>(R.id.settings_comments_switch).apply {
            isChecked = item.settings.commentsEnabled
        }

        disableSurvey()
    }

    /**
     * Checks "all below" and hides "my team only", leaving a single choice.
     */
    private fun checkAllBellow() {
        root.findViewById<RadioGroup>(R.id.visible_options_radiogroup)
            .check(root.findViewById<RadioButton>(R.id.newsfeed_all_below_radiobutton).id)
        root.findViewById<RadioButton>(R.id.newsfeed_my_team_only_radiobutton).visibility = View.GONE
    }

    /**
     * The mirror of checkAllBellow: checks "my team only" and hides "all below".
     */
    private fun checkMyTeamOnly() {
        root.findViewById<RadioGroup>(R.id.visible_options_radiogroup)
            .check(root.findViewById<RadioButton>(R.id.newsfeed_my_team_only_radiobutton).id)
        root.findViewById<RadioButton>(R.id.newsfeed_all_below_radiobutton).visibility = View.GONE
    }

    /**
     * Locks each existing answer row's input and remove button, hides the add-answer control and
     * makes the question neither focusable nor enabled. Rows added later are not covered, but with
     * the add control hidden the user cannot add any.
     */
    fun disableSurvey() {
        for (i in 0 until surveyAnswerContainer.childCount) {
            surveyAnswerContainer.getChildAt(i)?.let { answerView ->
                answerView.findViewById<TextInputLayout>(R.id.survey_answer_text_layout).apply {
                    isEnabled = false
                }

                answerView.findViewById<ImageView>(R.id.remove_answer_button).apply {
                    isEnabled = false
                }
            }
        }

        root.findViewById<RelativeLayout>(R.id.add_survey_answer).apply {
            visibility = View.GONE
        }

        root.findViewById<AppCompatEditText>(R.id.news_survey_question).apply {
            isFocusable = false
        }

        root.findViewById<AppCompatEditText>(R.id.news_survey_question).apply {
            isEnabled = false
        }
    }

    /**
     * Styles the stub as "edit": dark background with a pencil icon. Null leaves the current
     * picture alone, as insertMakedPhoto needs after it sets the bitmap itself.
     */
    fun setupImageField(image: UploadedFile?) {
        root.findViewById<FrameLayout>(R.id.image_stub_background)
            .background = root.resources.getDrawable(R.drawable.shape_dark_transparent_rounded)

        root.findViewById<ImageView>(R.id.image_stub_icon)
            .setImageDrawable(root.resources.getDrawable(R.drawable.ic_pencil_edit))

        image?.let { img ->
            root.findViewById<ElberexImageView>(R.id.image_input)
                .setImage(Image(ApiFile(url = img.url, size = img.size)))
        }
    }

    /**
     * The reverse of setupImageField: clears the picture and brings back the "add" background and
     * icon.
     */
    fun setupEmptyImageField() {
        root.findViewById<ElberexImageView>(R.id.image_input).setImage(null)

        root.findViewById<FrameLayout>(R.id.image_stub_background)
            .background = root.resources.getDrawable(R.drawable.shape_image_add_background)

        root.findViewById<ImageView>(R.id.image_stub_icon)
            .setImageDrawable(root.resources.getDrawable(R.drawable.ic_add_gray))
    }

    /**
     * fileName may be a full path or URL; the label keeps the text after the last separator, so
     * "a/b/c.pdf" shows "c.pdf". A null size leaves the subtitle as it was. The add controls are
     * hidden, so removing the file is the only way back to the empty state.
     */
    fun setupFileField(
        fileName: String,
        fileSize: String?
    ) {
        root.findViewById<TextView>(R.id.doc_name).visibility = View.VISIBLE

        root.findViewById<TextView>(R.id.doc_name).text = if (fileName.contains(File.separatorChar)) {
            fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length)
        } else {
            fileName
        }

        fileSize?.let { size ->
            root.findViewById<TextView>(R.id.size_subtitle).apply {
                text = size
                visibility = View.VISIBLE
            }
        }

        root.findViewById<ImageView>(R.id.remove_document).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.add_doc_tint).visibility = View.GONE
        root.findViewById<View>(R.id.empty_doc_separator).visibility = View.GONE
        root.findViewById<FrameLayout>(R.id.add_document_fab).visibility = View.GONE

        root.findViewById<TextView>(R.id.doc_name).setOnClickListener {
            presenter.onDocumentClick()
        }
    }

    /**
     * The inverse of setupFileField's visibility changes. The old name and size text stay in their
     * hidden views until the next setupFileField.
     */
    fun setupEmptyFileField() {
        root.findViewById<TextView>(R.id.add_doc_tint).visibility = View.VISIBLE
        root.findViewById<View>(R.id.empty_doc_separator).visibility = View.VISIBLE
        root.findViewById<FrameLayout>(R.id.add_document_fab).visibility = View.VISIBLE

        root.findViewById<TextView>(R.id.size_subtitle).visibility = View.GONE
        root.findViewById<TextView>(R.id.doc_name).visibility = View.GONE
        root.findViewById<ImageView>(R.id.remove_document).visibility = View.GONE
    }

    /**
     * retake picks the label of the camera entry and shows the remove row; without it that row is
     * hidden.
     */
    fun showImageChooser(retake: Boolean) {
        val chooserDialog = BottomSheetDialog(root.context)
        val chooserDialogAdapter = ArrayAdapter<String>(
            root.context,
            com.elberex.core.R.layout.item_chooser_text
        )
        val inflater = LayoutInflater.from(root.context)
        val view = inflater.inflate(com.elberex.core.R.layout.dialog_image_chooser, root as ViewGroup, false)
        view.findViewById<TextView>(R.id.title).text =
            root.context.getString(R.string.messages_newsfeed_edit_actions_with_image)
        view.findViewById<ListView>(R.id.list).adapter = chooserDialogAdapter
        val takePhotoString = root.context.getString(if (retake)
            com.elberex.core.R.string.profile_personal_data_retake_photo_button_text
        else
            com.elberex.core.R.string.profile_personal_data_take_photo_button_text)
        val chooseFromGalleryString =
            root.context.getString(com.elberex.core.R.string.profile_personal_data_choose_from_gallery_button_text)
        val listItems = mutableListOf(
            takePhotoString,
            chooseFromGalleryString
            )
        // Removing closes the sheet first, then asks the presenter to drop the image.
        val trigger = view.findViewById<TextView>(R.id.remove)
        if (retake) {
            trigger.visibility = View.VISIBLE
            trigger.setOnClickListener {
                chooserDialog.dismiss()
                onRemoveClick()
            }
        } else {
            trigger.visibility = View.GONE
        }

        chooserDialogAdapter.clear()
        chooserDialogAdapter.addAll(listItems)
        /**
         * Assign list view item click listener.
         */
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    presenter.onFromCameraDialogClick(callback)
                }
                1 -> {
                    presenter.onFromGalleryDialogClick(callback)
                }
            }
            chooserDialog.dismiss()
        }
        view.findViewById<ListView>(R.id.list).onItemClickListener = listener

        chooserDialog.setContentView(view)
        // The sheet's container exists only after setContentView, so this must come after that
        // call.
        val viewSettings = view.parent as View
        val behavior = BottomSheetBehavior.from(viewSettings)
        // The behavior and content view are handed to this listener, which runs each time the
        // dialog is shown.
        chooserDialog.setOnShowListener(
            NewsEditViewShowImageChooserClosure3(
                behavior,
                view
            )
        )
        chooserDialog.show()
    }

    fun takeImageFromCamera() {
        takeImageHelper.takePhoto(activity)
    }

    private fun onRemoveClick() {
        presenter.onRemoveImageClick()
    }

    fun insertMakedPhoto(path: String) {
        val uri =
            if (path.startsWith("file://") || path.startsWith("content://"))
                Uri.parse(path)
            else
                Uri.fromFile(File(path))
        presenter.photoChanged(uri.toString())
        root.findViewById<ElberexImageView>(R.id.image_input).setImageBitmap(
            MediaStore.Images.Media.getBitmap(
                root.context.contentResolver,
                uri
            )
        )
        setupImageField(null)
    }

    fun takeImageFromGallery() {
        takeImageHelper.takeFromGallery(activity)
    }

    fun takeFileFromStorage() {
        takeImageHelper.takeFile(activity)
    }

    /**
     * Must be forwarded from the host's activity results; only a non-null helper result reaches
     * presenter.onTakePhoto, as its string form.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val result = takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)
        if (result != null) {
            presenter.onTakePhoto(result.toString())
        }
    }

    /**
     * Hides the keyboard before the base class handles the screen being hidden.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    fun openFile(fileUpload: UploadedFile?) {
        if (fileUpload != null &&
            (fileUpload.url.startsWith("file://") || fileUpload.url.startsWith("content://"))
        ) {
            val uri =
                Uri.parse(fileUpload.url)
            takeImageHelper.startChooser(activity, uri.path, true)
        }
    }

    fun showLoadItemError() {
        Notifier.notify(
            root,
            messageId = R.string.common_download_error_alert_text,
            length = Notifier.Length.LONG
        )
    }

    fun showUploadFilesError() {
        Notifier.notify(
            root,
            messageId = R.string.common_materials_download_error_push,
            length = Notifier.Length.LONG
        )
    }

    fun showEmptyItemError() {
        Notifier.notify(
            root,
            messageId = R.string.messages_contact_us_empty_msg_error_text,
            length = Notifier.Length.LONG
        )
    }

    /**
     * Only switches comments on; nothing here switches them off, setupContent does that from saved
     * settings.
     */
    fun setCommentsEnabled() {
        root.findViewById<Switch>(R.id.settings_comments_switch).isChecked = true
    }
}
