/*
 * Shows one discover card. refreshState reads optional components from the ComponentData and sets
 * the image, title, likes, views, comments, favorite, new badge and duration. The comment and
 * duration views are hidden when their component is absent. Click listeners are set once in init.
 * They read the holder's actualData property when the tap happens, and report it to the shared
 * listener with an action string. Favorite and like taps also trigger haptic feedback on the card.
 */
package com.elberex.discover.screens.list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.discover.R
import io.noties.markwon.SpannableBuilder

class DiscoverComponentHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val likes = view.findViewById<TextView>(R.id.likes)
    private val views = view.findViewById<TextView>(R.id.views)
    private val duration = view.findViewById<StatusTextView>(R.id.duration)
    private val isNew = view.findViewById<StatusTextView>(R.id.is_new)
    private val favorite = view.findViewById<View>(R.id.favorite)
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)
    private val comments = view.findViewById<TextView>(R.id.comments)
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        duration.stringProvider = CommonResourcesStringProvider()
        isNew.stringProvider = CommonResourcesStringProvider()

        // Favorite and like taps give haptic feedback before notifying the listener, while item
        // and comment taps only notify.
        favorite.setOnClickListener {
            hapticsService.trigger(itemView)
            listener.onComponentClick(actualData, "on_favorite_click")
        }

        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "on_item_click")
        }

        likes.setOnClickListener {
            hapticsService.trigger(itemView)
            listener.onComponentClick(actualData, "on_like_click")
        }
        comments.setOnClickListener {
            listener.onComponentClick(actualData, "on_comments_click")
        }

    }

    override fun refreshState(actualData: ComponentData) {
        // A missing or mistyped ImageComponent passes null to setImage, and a missing
        // TitleComponent sets the title text to null.
        image.setImage(actualData.data[ImageComponent::class.java]?.let { it as? ImageComponent }?.image)
        title.text =
            actualData.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title
        favorite.isSelected = actualData.contains(IsFavoriteComponent)

        actualData.data[LikeComponent::class.java]?.let { it as? LikeComponent }?.let { likeComponent ->
            likes.isSelected = likeComponent.liked.toBoolean()
            // Counts of zero or less set the text to null, so only positive counts show: 0 gives
            // no text and 5 gives "5".
            likes.text = likeComponent.likes.takeIf { it > 0 }?.toString()
        }
        actualData.data[ViewsComponent::class.java]?.let { it as? ViewsComponent }?.let { viewComponent ->
            views.isSelected = viewComponent.viewed.toBoolean()
            // Unlike likes, every view count is shown, including 0.
            views.text = viewComponent.views.toString()
        }


        // The comment view is shown only for data that carries a CommentsCountComponent.
        val commentsComponent = actualData.data[CommentsCountComponent::class.java]
            ?.let { it as? CommentsCountComponent }

        commentsComponent?.let {
            comments.isVisible = true
            comments.isSelected = actualData.contains(IsCommentedComponent)
            // Without comments the "discuss" label is shown only when there are no new ones
            var commentText = it.commentCount
                .takeIf { count -> count > 0 }
                ?.toString()
                ?: string(R.string.common_discuss_text)
                    .takeIf { _ -> it.newCommentsCount == 0 }

            // commentText is null when there are no comments but some new ones, so the builder
            // then starts empty. For example, commentCount 0 with newCommentsCount 3 gives just "
            // + 3" in the notStarted color, 12 with 0 gives "12", and 0 with 0 gives the discuss
            // text.
            val builder = SpannableBuilder(commentText ?: "")
            // The text view receives the span-aware builder output, so the colored new-comment
            // count keeps its color.
            comments.text = (if (it.newCommentsCount > 0) {
                builder.append(" + ${it.newCommentsCount}", ForegroundColorSpan(color(R.color.notStarted)))
            } else {
                builder
            }).spannableStringBuilder()
        }

        // Hides the comment view for data without the component, since the same holder may have
        // shown it for earlier data.
        if(commentsComponent == null){
            comments.isVisible = false
        }

        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        // The new badge is visible exactly when IsNewComponent is present.
        isNew.isVisible = actualData.contains(IsNewComponent)
        actualData.data[TimeComponent::class.java]?.let { it as? TimeComponent }
            ?.let {
                duration.text = it.time
                duration.isVisible = true
            }
        // The lookup is repeated so that duration is hidden when no TimeComponent is found, in the
        // same way as the comment view.
        if (actualData.data[TimeComponent::class.java]
                ?.let { it as? TimeComponent } == null
        ) {
            duration.isVisible = false
        }
    }

}
