/*
 * Binds one news-feed entry (author, text, image, survey, documents, date, views, comments and
 * likes) into a RecyclerView card, and passes its taps to the presenter. refreshState first sets
 * the header and the visibilities. It then posts the rest of the work to the card, so that the
 * news text has a layout before any line counts are read. That posted step either fills the whole
 * card when the item's isExpanded flag is set, or chooses a short-view variant from which of text,
 * image, survey and documents are present. Each variant ends in setupBorderLine, which sets the
 * expand button, date, badge and counters.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.RatioFrameLayout
import com.elberex.core.view.image.ElberexImageView
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.FeedSurveyAdapter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.io.File

class NewsFeedElementUltimateHolder(view: View, presenter: NewsFeedPresenter) :
        ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>(view, presenter),
        PopupMenu.OnMenuItemClickListener {

    /**
     * Services are fetched from the application assembly when the holder is built; timeHandler
     * formats the creation date shown in the bottom border.
     */
    private val timeHandler: ElberexTimeHandler =
            (BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java))

    /**
     * The current user from userStorage is compared with the item's owner, and checked for the
     * BOSS role, to decide whether the settings menu and the survey-results toggle appear.
     */
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    internal val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    /**
     * Inflates the survey and document rows that are added into news_content_container.
     */
    private val layoutInflater =
            itemView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    /**
     * These listeners are registered once per holder and read actualData only when tapped, so they
     * always act on the item bound at that moment.
     */
    init {
        // The expanded flag is stored on the item, not the holder, so refreshState restores the
        // same state when this item is bound again.
        itemView.findViewById<ElberexButton>(R.id.expand_button).setOnClickListener {
            if (actualData.isExpanded) {
                actualData.isExpanded = false
                // Collapsing rebuilds the short view, whose setupBorderLine call resets the button
                // label and visibility.
                this.collapseContent()
                itemView.findViewById<LinearLayout>(R.id.bottom_border).animate()
            } else {
                actualData.isExpanded = true
                // fillCard never calls setupBorderLine, so the "hide" label set just after it
                // stays in place.
                this.fillCard()
                itemView.findViewById<ElberexButton>(R.id.expand_button).setText(
                        itemView.context.getString(R.string.messages_newsfeed_hide))
                itemView.findViewById<LinearLayout>(R.id.bottom_border).animate()

            }
        }

        // Like taps go to a separate listener object built from this holder and the presenter.
        itemView.findViewById<TextView>(R.id.likes).setOnClickListener(NewsFeedElementUltimateHolderClosure2(this, presenter))

        // Default tap target is the first image; setupImage later replaces this listener with one
        // bound to the image it actually shows.
        itemView.findViewById<ElberexImageComponentView>(R.id.image).setOnClickListener {
            this.actualData.body.images?.firstOrNull()?.let { image ->
                presenter.onShowImageClick(image)
            }
        }
        // A new PopupMenu is built on each tap, and its item clicks come back to onMenuItemClick
        // on this holder.
        itemView.findViewById<ImageView>(R.id.settings).setOnClickListener {
            val settingsPopup = PopupMenu(itemView.context, it, Gravity.END).also {
                it.menuInflater.inflate(R.menu.news_holder_manager_menu, it.menu)
                it.setOnMenuItemClickListener(this)
                it.gravity = Gravity.FILL_VERTICAL
            }
            settingsPopup.show()
        }
        // The third argument tells the presenter whether the item has unread comments.
        itemView.findViewById<TextView>(R.id.comments).setOnClickListener {
            presenter.onCommentClick(
                    actualData.id, adapterPosition,
                    actualData.newComments > 0
            )
        }

    }

    /**
     * Property initializers and init blocks run in declaration order, but the init block above
     * only registers listeners, so this is set before any click or bind reads it.
     */
    private val deepLinkHandler: DeepLinkHandler =
            BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    /**
     * Returns true for every menu id, so the click always counts as handled. Remove passes
     * position then id, while edit passes id then position.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.remove -> {
                presenter.onRemoveItemClick(adapterPosition, actualData.id)
            }
            R.id.edit -> {
                presenter.onEditItemClick(actualData.id, adapterPosition)
            }
        }
        return true
    }


    /**
     * Shows the image from its URL and size, binds the tap to this exact image, and finishes the
     * shared border with the expand button hidden, so the DOCUMENT label is never shown.
     */
    private fun setupImage(image: UploadedFile) {
        itemView.findViewById<ElberexImageComponentView>(R.id.image).setImage(
                Image(
                        ApiFile(image.url, image.size)
                )
        )
        itemView.findViewById<ElberexImageComponentView>(R.id.image).setOnClickListener {
            presenter.onShowImageClick(image)
        }

        setupBorderLine(false, ExpandedItem.DOCUMENT)
    }

    /**
     * Used when an image comes with text, a survey or documents; text beside an image is cut to
     * linesCountForImageContent lines when more must be revealed.
     */
    private fun setupImageWithContent() {
        this.actualData.body.images?.firstOrNull()?.let { setupImage(it) }

        val text = this.actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.news_text), text)
        // needFull is true when the shown text no longer contains the whole HTML string, or spans
        // more than two lines. For example, text that wraps to 3 lines gives lineCount 3 > 2, so
        // needFull is true.
        val needFull = !itemView.findViewById<TextView>(R.id.news_text).text.contains(text.toString()) ||
                itemView.findViewById<TextView>(R.id.news_text).lineCount > 2


        // The first matching branch wins. Image with documents but no text or survey reaches the
        // last branch and always gets the DOCUMENT expand button. With none of the three flags
        // set, only the border from setupImage applies.
        when {
            (actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey) -> {
                if (needFull) {
                    itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForImageContent
                    setupBorderLine(true, ExpandedItem.TEXT)
                } else {
                    setupBorderLine(false, ExpandedItem.TEXT)

                }
            }
            // A survey plus either long text or a document hides the survey behind the expand
            // button, labelled by whether it was answered. Otherwise the survey is drawn inline
            // with the text unlimited.
            actualData.hasSurvey -> {
                if (needFull || actualData.hasDocument) {
                    itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForImageContent
                    if (actualData.isSurveyAnswered) {
                        setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
                    } else {
                        setupBorderLine(true, ExpandedItem.SURVEY)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.news_text).maxLines = Int.MAX_VALUE
                    this.setupContent()
                }
            }
            this.actualData.hasDocument -> {
                itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForImageContent
                setupBorderLine(true, ExpandedItem.DOCUMENT)
            }
        }
    }

    /**
     * Text-only card: the button appears when the text needs more than linesCountForTextContent
     * lines, or when the laid-out text lacks the full string.
     */
    private fun setupText() {
        val text = this.actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.news_text), text)

        // A null layout means the TextView has not been measured; lineCount is then 0, so the
        // check below hides the expand button.
        if (itemView.findViewById<TextView>(R.id.news_text).layout == null ||
                itemView.findViewById<TextView>(R.id.news_text).layout.text.contains(text.toString())) {
            if (itemView.findViewById<TextView>(R.id.news_text).lineCount <= linesCountForTextContent) {
                setupBorderLine(false, ExpandedItem.TEXT)
            } else {
                setupBorderLine(true, ExpandedItem.TEXT)
            }
        } else {
            setupBorderLine(true, ExpandedItem.TEXT)
        }
        // The limit is applied after the check, so the check reads the layout left from before
        // this call.
        itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForTextContent
    }

    /**
     * Text with a survey or with documents. Short text that is fully shown draws the content
     * inline with no expand button. Otherwise the text is cut and the button is labelled for the
     * hidden content.
     */
    private fun setupTextWithContent() {
        val text = this.actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.news_text), text)

        if (itemView.findViewById<TextView>(R.id.news_text).layout == null ||
                itemView.findViewById<TextView>(R.id.news_text).layout.text.contains(text.toString())) {
            if (itemView.findViewById<TextView>(R.id.news_text).lineCount <= linesCountForTextContent) {
                setupContent()

                // The first matching branch wins, so an answered survey gets SURVEY_RESULT before
                // the plain SURVEY case is tried.
                when {
                    actualData.isSurveyAnswered -> {
                        setupBorderLine(false, ExpandedItem.SURVEY_RESULT)
                    }
                    actualData.hasSurvey -> {
                        setupBorderLine(false, ExpandedItem.SURVEY)
                    }
                    actualData.hasDocument -> {
                        setupBorderLine(false, ExpandedItem.DOCUMENT)
                    }
                }
                // Returning early skips the truncation below; maxLines keeps the value
                // setupCardShortView set before calling here.
                return
            }
        }
        itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForTextContent
        when {
            actualData.isSurveyAnswered -> {
                setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
            }
            actualData.hasSurvey -> {
                setupBorderLine(true, ExpandedItem.SURVEY)
            }
            actualData.hasDocument -> {
                setupBorderLine(true, ExpandedItem.DOCUMENT)
            }
            else -> setupBorderLine(true, ExpandedItem.TEXT)
        }
    }

    /**
     * Text with both a survey and documents. setupText draws the border with a TEXT label, then
     * for a survey the border is drawn again, so the survey label replaces it. The content itself
     * shows only once fillCard runs.
     */
    private fun setupTextWithFullContent() {
        this.setupText()
        when {
            actualData.isSurveyAnswered -> {
                setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
            }
            actualData.hasSurvey -> {
                setupBorderLine(true, ExpandedItem.SURVEY)
            }
        }
    }

    /**
     * The survey goes first because setupSurvey clears the container, and the documents then
     * append after it. survey!! depends on hasSurvey meaning body.survey is not null.
     */
    private fun setupContent() {
        if (this.actualData.hasSurvey) {
            setupSurvey(itemView.findViewById<LinearLayout>(R.id.news_content_container), this.actualData.body.survey!!)
        }
        if (this.actualData.hasDocument) {
            setupDocuments(itemView.findViewById<LinearLayout>(R.id.news_content_container))
        }
    }

    /**
     * Clears the parent, then builds the survey block: title, one adapter row per answer, and an
     * optional show-results toggle.
     */
    private fun setupSurvey(parent: ViewGroup, survey: Survey) {
        parent.removeAllViews()
        // Only an owner of the post who also holds the BOSS role may toggle the results.
        val allowShowResults = this.userStorage.user.id == this.actualData.owner.id &&
                this.userStorage.user.role == User.Role.BOSS
        // Inflating with a null root ignores the layout params of the XML root, so addView below
        // gives the view the parent's default params.
        val surveyView = layoutInflater.inflate(
                R.layout.news_survey_layout,
                null
        ) as ViewGroup
        surveyView.apply {
            this.findViewById<TextView>(R.id.survey_title).text = survey.question
        }
        parent.addView(surveyView)
        // An answer tap reads the answer id from IdComponent and the news item from ItemComponent.
        // If either is missing, nothing is sent. bindingAdapterPosition is read at tap time.
        val surveyAdapter = FeedSurveyAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, actionType: String?) {
                val componentId = item.data.get(IdComponent::class.java) as? IdComponent ?: return
                val newsItem: NewsDisplayItem? =
                        (item.data.get(ItemComponent::class.java) as? ItemComponent)?.value as? NewsDisplayItem
                newsItem?.let {
                    presenter.onSurveyAnswerClick(
                            it,
                            componentId.id,
                            bindingAdapterPosition
                    )
                }
            }
        })
        surveyView.findViewById<RecyclerView>(R.id.list).adapter = surveyAdapter

        // One pass finds whether any answer was chosen and sums all votes. For example, counts 3,
        // 1 and 0 give allCount 4. Both values go to every row's builder.
        var isChoosen = false
        var allCount = 0
        survey.answers.forEach {
            isChoosen = isChoosen || it.isChoosen
            allCount += it.count
        }
        val items = survey.answers.map { answer ->
            ComponentData(NewsFeedElementUltimateHolderSetupSurveyInlinedMapLambda1(answer, this, allCount, isChoosen))
        }
        surveyAdapter.setItems(items)

        // Syncs the button's selected state and label with the item's isSurveyResultsShowed flag.
        // It adds or removes IsCheckedComponent on every row, then redraws the whole list.
        val refreshData = {
            val isShowResults = this.actualData.isSurveyResultsShowed
            surveyView.findViewById<ElberexButtonView>(R.id.survey_results).isSelected = isShowResults

            if (isShowResults) {
                surveyView.findViewById<ElberexButtonView>(R.id.survey_results).text =
                        this.string(R.string.newsfeed_hide_survey_results_button)
            } else surveyView.findViewById<ElberexButtonView>(R.id.survey_results).text =
                    this.string(R.string.newsfeed_show_survey_results_button)

            items.forEach { component ->
                if (isShowResults) {
                    component += IsCheckedComponent
                } else {
                    component -= IsCheckedComponent
                }
            }
            surveyAdapter.notifyDataSetChanged()
        }

        // The toggle appears only for an owner with the BOSS role who has not chosen an answer.
        // refreshData runs once straight away so the rows match the stored flag. Otherwise the
        // rows never get IsCheckedComponent here.
        if (!isChoosen && allowShowResults) {
            surveyView.findViewById<ElberexButtonView>(R.id.survey_results).visibility = View.VISIBLE
            surveyView.findViewById<ElberexButtonView>(R.id.survey_results).setOnClickListener {
                this.actualData.isSurveyResultsShowed = !this.actualData.isSurveyResultsShowed
                refreshData()
            }
            refreshData()
        } else {
            surveyView.findViewById<ElberexButtonView>(R.id.survey_results).visibility = View.GONE
        }
    }

    /**
     * Draws the survey and always shows the expand button with the DOCUMENT label, whatever else
     * the item holds.
     */
    private fun setupSurveyWithContent(parent: ViewGroup, survey: Survey) {
        setupSurvey(parent, survey)
        setupBorderLine(true, ExpandedItem.DOCUMENT)
    }

    /**
     * Appends one row per file without clearing parent; a null files list adds nothing. Callers
     * clear the container first, or rely on setupSurvey having cleared it.
     */
    private fun setupDocuments(parent: ViewGroup) {
        this.actualData.body.files?.forEach { uploadedFile ->
            val docView = layoutInflater.inflate(
                    R.layout.news_item_doc_layout,
                    null
            )
            // The title is the part after the last separator. For example, "a/b/report.pdf" gives
            // "report.pdf"; with no separator, lastIndexOf returns -1, the start becomes 0, and
            // the whole URL is kept.
            docView.findViewById<TextView>(R.id.title).text = uploadedFile.url
                    .subSequence(
                            uploadedFile.url.lastIndexOf(
                                    File.separator
                            ) + 1, uploadedFile.url.length
                    )
            docView.findViewById<TextView>(R.id.doc_size).text = FileSizeUtils.readableFileSize(uploadedFile.size)
            // A tap on the row is handled by a listener object built from the file, this holder
            // and the parent.
            docView.setOnClickListener(NewsFeedElementUltimateHolderSetupDocumentsInlinedForEachLambda1(uploadedFile, this, parent))
            parent.addView(docView)
        }
    }

    /**
     * Expanded view: the text has no line limit, and the survey and documents are added again. The
     * border line is left to the caller.
     */
    private fun fillCard() {
        presenter.onExpandCardClick()
        itemView.findViewById<TextView>(R.id.news_text).let {
            it.maxLines = Integer.MAX_VALUE
            deepLinkHandler.handle(it, actualData.body.text?.toHtml() ?: "")
        }

        // Clearing first keeps repeated expands from stacking duplicate rows when there are
        // documents but no survey.
        itemView.findViewById<LinearLayout>(R.id.news_content_container).removeAllViews()
        this.actualData.body.survey?.let { survey ->
            setupSurvey(itemView.findViewById<LinearLayout>(R.id.news_content_container), survey)
        }

        if (this.actualData.body.files?.isNotEmpty() == true) {
            setupDocuments(itemView.findViewById<LinearLayout>(R.id.news_content_container))
        }
    }

    /**
     * Rebuilds the short view, tells the presenter, and asks it to scroll to this card's position.
     */
    private fun collapseContent() {
        this.setupCardShortView()
        presenter.onCollapceCardClick()
        presenter.scrollToCurrent(bindingAdapterPosition)

    }


    /**
     * Shared end of every layout variant. Besides the button and counters, it fades the bottom
     * border from transparent to opaque over 1000 ms, and each call starts that fade again.
     */
    private fun setupBorderLine(isShowExpand: Boolean, item: ExpandedItem) {
        itemView.findViewById<TextView>(R.id.date).text =
                timeHandler.getDateWithInTime(itemView.context, actualData.createdAt)

        if (isShowExpand) {
            itemView.findViewById<ElberexButton>(R.id.expand_button).visibility = View.VISIBLE
            itemView.findViewById<ElberexButton>(R.id.expand_button).setText(when (item) {
                ExpandedItem.DOCUMENT -> itemView.context.getString(R.string.messages_newsfeed_document_title)
                ExpandedItem.TEXT -> itemView.context.getString(R.string.messages_newsfeed_read_all)
                ExpandedItem.SURVEY -> itemView.context.getString(R.string.messages_newsfeed_participate_survey)
                ExpandedItem.SURVEY_RESULT -> itemView.context.getString(R.string.messages_newsfeed_survey_result)
            })
        } else itemView.findViewById<ElberexButton>(R.id.expand_button).visibility = View.GONE

        // The document badge depends only on whether files is non-empty, not on the variant drawn.
        if (this.actualData.body.files.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.document_badge).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.document_badge).visibility = View.VISIBLE
        }

        itemView.findViewById<TextView>(R.id.views).text = actualData.views.toString()
        updateCommentsField()
        updateLikesField()

        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        itemView.findViewById<LinearLayout>(R.id.bottom_border).startAnimation(anim)
    }

    /**
     * Hidden entirely when comments are disabled in the post settings. Formats: all new gives "+
     * N", some new gives "read + new", none new gives the total, and zero gives the discuss
     * string.
     */
    private fun updateCommentsField() {
        val showComments = this.actualData.body.settings.commentsEnabled
        if (showComments) {
            itemView.findViewById<TextView>(R.id.comments).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.comments).visibility = View.GONE
            return
        }
        val comments = this.actualData.comments
        val newComments = this.actualData.newComments

        if (comments > 0) {
            if (newComments > 0) {
                // Example: 5 comments with 2 new gives "3 + 2", and the span starts at index 1,
                // the length of "3". With 2 comments all new it gives "+ 2", coloured from index
                // 0.
                val commentsString = if (comments == newComments) {
                    "+ %d".format(newComments)
                } else {
                    "%d + %d".format(comments - newComments, newComments)
                }
                val spannable = SpannableString(commentsString)
                val color = color(itemView.context, R.color.notStarted)
                // highlight the new comments part, after the count of already read ones
                spannable.setSpan(
                        ForegroundColorSpan(color),
                        if (comments != newComments) (comments - newComments).toString().length else 0,
                        spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.comments).text = spannable
            } else {
                itemView.findViewById<TextView>(R.id.comments).text = actualData.comments.toString()
            }
        } else {
            itemView.findViewById<TextView>(R.id.comments).text =
                    itemView.resources.getString(R.string.newsfeed_comments_discuss)
        }
    }

    /**
     * Liked posts get the selected state and the wrong colour; a zero count shows empty text.
     */
    internal fun updateLikesField() {
        itemView.findViewById<TextView>(R.id.likes).isSelected = this.actualData.liked
        itemView.findViewById<TextView>(R.id.likes).setTextColor(color(itemView.context,
                if (this.actualData.liked) R.color.wrong else R.color.mediumEmphasis))
        itemView.findViewById<TextView>(R.id.likes).text =
                if (this.actualData.likes > 0) this.actualData.likes.toString() else ""
    }

    /**
     * Resets the text to 4 lines and clears the container, then picks a variant where the first
     * match wins. Text with both a survey and documents is tested before the "either" case. Any
     * image combined with other content goes to setupImageWithContent before the text branches.
     */
    private fun setupCardShortView() {
        itemView.findViewById<TextView>(R.id.news_text).maxLines = linesCountForTextContent
        itemView.findViewById<LinearLayout>(R.id.news_content_container).removeAllViews()

        when {
            (this.actualData.hasImage && !this.actualData.hasDocument && !this.actualData.hasText && !this.actualData.hasSurvey) -> {
                // images!![0] depends on hasImage meaning the list has at least one entry.
                setupImage(this.actualData.body.images!![0])
            }
            (actualData.hasImage && (actualData.hasDocument || actualData.hasText || actualData.hasSurvey)) -> {
                setupImageWithContent()
            }
            (actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey) -> {
                setupText()
            }
            (actualData.hasText && actualData.hasDocument && actualData.hasSurvey) -> {
                setupTextWithFullContent()
            }
            (actualData.hasText && (actualData.hasDocument || actualData.hasSurvey)) -> {
                setupTextWithContent()
            }
            (actualData.hasSurvey && !actualData.hasDocument && !actualData.hasImage && !actualData.hasText) -> {
                // A survey alone is drawn inline with no expand button.
                setupContent()
                setupBorderLine(false, ExpandedItem.SURVEY)
            }
            (actualData.hasSurvey && (actualData.hasDocument || actualData.hasImage || actualData.hasText)) -> {
                setupSurveyWithContent(
                        itemView.findViewById<LinearLayout>(R.id.news_content_container),
                        this.actualData.body.survey!!
                )
            }
            (this.actualData.hasDocument && !this.actualData.hasSurvey) -> {
                setupDocuments(itemView.findViewById<LinearLayout>(R.id.news_content_container))
                setupBorderLine(false, ExpandedItem.DOCUMENT)
            }
        }
    }

    /**
     * The header and visibilities are set at once. The rest is posted to card_content, so it runs
     * after the current layout pass, when news_text has a layout and line count.
     */
    override fun refreshState(actualData: NewsDisplayItem) {
        itemView.findViewById<ElberexImageView>(R.id.author_avatar).setImage(actualData.owner.avatar)
        itemView.findViewById<TextView>(R.id.autor_name).text = actualData.owner.name
        if (userStorage.user.id == actualData.owner.id
                && userStorage.user.role == User.Role.BOSS) {
            itemView.findViewById<ImageView>(R.id.settings).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.settings).visibility = View.GONE
        }

        if (actualData.body.images.isNullOrEmpty()) {
            itemView.findViewById<RatioFrameLayout>(R.id.image_layout).visibility = View.GONE
        } else {
            itemView.findViewById<RatioFrameLayout>(R.id.image_layout).visibility = View.VISIBLE
        }

        if (actualData.body.text.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.news_text).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.news_text).visibility = View.VISIBLE
        }

        itemView.findViewById<RelativeLayout>(R.id.card_content).post {
            if (actualData.isExpanded) {
                this.fillCard()
                // Draws the border with a TEXT label, then the next line relabels the shown button
                // as "hide".
                setupBorderLine(true, ExpandedItem.TEXT)
                itemView.findViewById<ElberexButton>(R.id.expand_button).setText(
                        itemView.context.getString(R.string.messages_newsfeed_hide))
            } else {
                this.setupCardShortView()
            }
        }

    }

    /**
     * Text beside an image is cut to 2 lines; text in other cards, and the collapsed default, is
     * cut to 4.
     */
    companion object {
        const val linesCountForImageContent = 2

        const val linesCountForTextContent = 4
    }

    /**
     * Picks the expand-button label in setupBorderLine.
     */
    enum class ExpandedItem {
        TEXT, DOCUMENT, SURVEY, SURVEY_RESULT
    }
}
