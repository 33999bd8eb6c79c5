/*
 * Binds one comment row in a list from a ComponentData bag of optional typed components, each
 * looked up by its class. refreshState sets the row's text, colors, visibility and listeners from
 * those components. When a component is absent, the matching view is cleared or hidden, so a
 * reused row keeps nothing from the comment it showed before. Colors depend on two things: whether
 * the parent comment was deleted, and whether the comment's type string is "self".
 */
package com.elberex.core.screens.comments

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.CustomPopupMenuBuilder
import com.elberex.core.drawable
import com.elberex.core.toHtml
import com.elberex.core.toSimpleMarkDown

class CommentHolder(view: View,
                         private val clickListener: OnComponentClickListener,
                         private val onSelectedCommentListener: OnSelectedCommentListener,
                         private val commentOptionsListener: CommentOptionsListener) : ComponentHolder(view){
    /**
     * Image and name are nullable because a row layout may not contain these views. Every use
     * below checks for null first.
     */
    private val image: ElberexImageComponentView? = view.findViewById(R.id.image)
    private val name: TextView? = view.findViewById(R.id.name)
    private val message: TextView = view.findViewById(R.id.message)
    private val content: View = view.findViewById(R.id.content)
    private val answerLayout: ViewGroup = view.findViewById(R.id.answer_layout)
    private val answerName: TextView = view.findViewById(R.id.answer_name)
    private val answerText: TextView = view.findViewById(R.id.answer_text)
    private val answerIndicator: View = view.findViewById(R.id.answer_indicator)
    private val date: TextView = view.findViewById(R.id.date)

    private val deepLinkHandler: DeepLinkHandler

    init {
        // The handler is fetched once per holder from the application's assembly. The !! throws at
        // construction if no DeepLinkHandler instance is available.
        deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)!!
    }

    override fun refreshState(actualData: ComponentData) {
        // The long-press menu is attached only when the options listener allows it.
        if (commentOptionsListener.isAvailableOptions()) {
            content.setOnLongClickListener {
                // The popup callbacks call onClickReply and onClickCopy without any comment data.
                // So the selected comment must be reported here first, before the menu opens, for
                // reply or copy to act on the right comment.
                onSelectedCommentListener.onCommentSelected(actualData)
                CustomPopupMenuBuilder().
                        setAnchorView(it).
                        addItem(drawableRes = R.drawable.ic_replay, titleRes = R.string.messages_reply_button,
                                callback = {
                                    commentOptionsListener.onClickReply()
                                }).
                        addItem(drawableRes = R.drawable.ic_copy, titleRes = R.string.common_copy_button,
                                callback = {
                                    commentOptionsListener.onClickCopy()
                                }).build(itemView.context).show()
                // Returning true consumes the long press.
                return@setOnLongClickListener true
            }
        }

        answerLayout.setOnClickListener {
            onSelectedCommentListener.onAnswerClick(actualData)
        }

        // This picks one of four color schemes. For example, a deleted parent on a comment whose
        // type is not "self" gives a disabled indicator with medium-emphasis text. A missing
        // TypeStringComponent leaves the type null, and null is treated as not "self".
        if (actualData.contains(IsParentDeletedComponent)) {
            val childDataComponent = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (childDataComponent?.type == "self") {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.context, R.color.disabledLight))
                answerName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.mediumEmphasisLight))
                answerText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.mediumEmphasisLight))
            } else {
                answerIndicator.backgroundTintList =
                        ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.context, R.color.disabled))
                answerName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
                answerText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
                // Only the non-"self" branches recolor the author name. The name view may be
                // absent, so the call is null-safe.
                name?.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
            }
        } else {
            val childDataComponent = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (childDataComponent?.type == "self") {
                answerIndicator.backgroundTintList =
                        ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.context, R.color.surface))
                answerName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.highEmphasisLight))
                answerText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.highEmphasisLight))
            } else {
                answerIndicator.backgroundTintList =
                        ColorStateList.valueOf(
                                ContextCompat.getColor(itemView.context, R.color.secondary))
                answerName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.secondary))
                answerText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                name?.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.highEmphasis))
            }
        }

        if (image != null) {
            val imageErrorComponent = actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent
            // The placeholder is set before setImage so an image that fails to load can fall back
            // to it. With no ImageErrorComponent, the placeholder is reset to null so a reused row
            // drops the old one.
            image.placeholder = if (imageErrorComponent != null) drawable(imageErrorComponent.drawableRes) else null
            val imageComponent = actualData.data[ImageComponent::class.java] as? ImageComponent
            image.setImage(imageComponent?.image)

            // Only header rows show the avatar and author name. Other rows hide both and clear the
            // name text.
            if (actualData.contains(IsHeaderComponent)) {
                val nameComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
                name?.text = nameComponent?.title
                name?.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
            } else {
                name?.text = null
                name?.visibility = View.GONE

                image.visibility = View.GONE
            }
        }

        val isNewComponent = actualData.data[IsNewComponent::class.java] as? IsNewComponent
        // When IsNewComponent is present, the row reports itself to the click listener as soon as
        // it is bound, without any tap. This happens again on every rebind while the component is
        // still there.
        if (isNewComponent != null) {
            clickListener.onComponentClick(actualData)
        }

        val description = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        // When there is no description the message text is cleared, so a reused row doesn't
        // show the previous comment's text.
        if (description?.description != null) {
            // If IsHtmlHandlingNeeded is present, the description is converted to HTML and handed,
            // together with the TextView, to the deep-link handler. Otherwise it gets simple
            // markdown formatting. The !! is reached only after the null check above.
            val htmlHandlingComponent = actualData.data[IsHtmlHandlingNeeded::class.java] as? IsHtmlHandlingNeeded
            if (htmlHandlingComponent != null) {
                deepLinkHandler.handle(message, description.description!!.toHtml())
            } else {
                message.toSimpleMarkDown(description.description!!)
            }
            // A re-measure is requested after the helpers replace the message text.
            message.requestLayout()
        } else {
            message.text = null
        }

        val stringDateComponent = actualData.data[StringDateComponent::class.java] as? StringDateComponent
        // A missing date component sets the text to null, which clears the date.
        date.text = stringDateComponent?.date

        val parentDataComponent = actualData.data[ParentDataComponent::class.java] as? ParentDataComponent
        // The reply preview is visible exactly when a parent exists. A null parent name or
        // description clears the old text.
        answerLayout.visibility = if (parentDataComponent != null) View.VISIBLE else View.GONE
        answerName.text = parentDataComponent?.parentName

        // The parent description is read separately from ParentDataComponent. Its text is set or
        // cleared even while the reply preview is hidden.
        val parentDescriptionComponent = actualData.data[ParentDescriptionComponent::class.java] as? ParentDescriptionComponent
        answerText.text = parentDescriptionComponent?.parentDescription
    }
}
