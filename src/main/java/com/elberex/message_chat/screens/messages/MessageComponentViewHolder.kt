/*
 * Binds one message item of a list to its views. refreshState reads optional components from a
 * ComponentData map keyed by component class and fills in the image, date, description, sender
 * title and avatar, then the comment and like fields. Missing components fall back to hidden
 * views, empty text, or a default sender text and avatar. Clicks on the image, comments and likes
 * go to the OnComponentClickListener with a string key and the holder's actualData. A like click
 * also redraws the like field at once and triggers haptic feedback.
 */
package com.elberex.message_chat.screens.messages

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.toBoolean
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.message_chat.R

class MessageComponentViewHolder(
    view: View,
    listener: OnComponentClickListener,
) : ComponentHolder(view) {

    /**
     * Both services are fetched from the application's assembly once per holder, when the holder
     * is constructed.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    private val imageLayout: View = view.findViewById(R.id.image_layout)
    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val date: TextView = view.findViewById(R.id.user_description)
    private val description: TextView = view.findViewById(R.id.description)
    private val comments: TextView = view.findViewById(R.id.comments)
    private val likes: TextView = view.findViewById(R.id.likes)
    private val userTitle: TextView = view.findViewById(R.id.user_title)
    private val userImage: ElberexImageComponentView = view.findViewById(R.id.user_image)

    init {
        // The keys "image", "comment" and "like" tell the listener which part was tapped. Each
        // lambda reads actualData when the click happens, not when the holder is bound.
        imageLayout.setOnClickListener { listener.onComponentClick(actualData, "image") }
        comments.setOnClickListener { listener.onComponentClick(actualData, "comment") }
        likes.setOnClickListener {
            listener.onComponentClick(actualData, "like")
            // Redraws from actualData right after the listener runs, so a like change the listener
            // makes there shows without waiting for a rebind.
            updateLikesField()
            hapticsService.trigger(it)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
            imageLayout.visibility = View.VISIBLE
            image.setImage(it)
        } ?: run { imageLayout.visibility = View.GONE }

        (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date.also {
            // Runs even when the date is null, which clears any text left from an earlier bind.
            date.text = it
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description.also {
            description.toMarkDown(it ?: "")
        }

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.let {
            // A null or empty title falls back to the administrator sender text.
            if (!it.isNullOrEmpty()) {
                userTitle.text = it
            } else {
                userTitle.text = itemView.resources.getText(R.string.messages_sender_administrator_text)
            }
        }

        (actualData.data[ImageMultipleComponent::class.java] as? ImageMultipleComponent)?.image.let {
            // Without an image that has any size, the support avatar drawable is shown instead.
            if (it != null && it.hasAnySize()) {
                userImage.setImage(it)
            } else {
                userImage.setImage(R.drawable.sh_support_avatar)
            }
        }

        // These helpers read the holder's actualData property, not the refreshState argument.
        updateCommentsField()
        updateLikesField()
    }

    private fun updateCommentsField() {
        // Hidden by default and shown only when an IsAllowCommentingComponent is present.
        comments.visibility = View.GONE

        if (actualData.contains(IsAllowCommentingComponent)) {
            comments.visibility = View.VISIBLE

            val isCommented = actualData.contains(IsCommentedComponent)
            // A missing CommentsCountComponent gives 0 for both counts, which leads to the discuss
            // text.
            val commentsCount = (actualData.data[CommentsCountComponent::class.java] as? CommentsCountComponent)?.commentCount ?: 0
            val newCommentsCount = (actualData.data[CommentsCountComponent::class.java] as? CommentsCountComponent)?.newCommentsCount ?: 0

            comments.isSelected = isCommented

            // For example, 5 comments with 2 new gives "3 + 2"; 2 comments with 2 new gives "+ 2",
            // coloured in full; 5 with 0 new gives "5"; 0 comments shows the discuss text.
            if (commentsCount > 0) {
                if (newCommentsCount > 0) {
                    // The "+ N" part with the new comments is highlighted
                    comments.text = if (commentsCount == newCommentsCount) {
                        val text = String.format("+ %d", newCommentsCount)
                        val spannableString = SpannableString(text)
                        spannableString.setSpan(
                            ForegroundColorSpan(itemView.context.color(R.color.notStarted)),
                            0,
                            spannableString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                        )
                        spannableString
                    } else {
                        val text = String.format("%d + %d", commentsCount - newCommentsCount, newCommentsCount)
                        val spannableString = SpannableString(text)
                        spannableString.setSpan(
                            ForegroundColorSpan(itemView.context.color(R.color.notStarted)),
                            (commentsCount - newCommentsCount).toString().length,
                            spannableString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                        )
                        spannableString
                    }
                } else {
                    comments.text = commentsCount.toString()
                }
            } else {
                comments.text = itemView.resources.getString(R.string.messages_discuss_text)
            }
        }
    }

    private fun updateLikesField() {
        // A missing LikeComponent counts as not liked with zero likes.
        val isLiked = (actualData.data[LikeComponent::class.java] as? LikeComponent)?.liked?.toBoolean() ?: false
        val likesCount = (actualData.data[LikeComponent::class.java] as? LikeComponent)?.likes ?: 0

        likes.isSelected = isLiked
        likes.setTextColor(
            itemView.context.color(
                if (isLiked) R.color.wrong else R.color.mediumEmphasis,
            ),
        )
        // A count of zero or less shows no number, only the selected state and colour.
        likes.text = if (likesCount > 0) likesCount.toString() else ""
    }
}
