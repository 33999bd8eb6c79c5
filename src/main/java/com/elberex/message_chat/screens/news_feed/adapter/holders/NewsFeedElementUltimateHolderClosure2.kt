/*
 * Handles a click on the like button by passing the current post id to the presenter. The
 * presenter's callback flips the post's like state and redraws the count, and haptic feedback is
 * triggered on every click.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import android.view.View
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter

internal class NewsFeedElementUltimateHolderClosure2(
        private val holder: NewsFeedElementUltimateHolder,
        private val presenter: NewsFeedPresenter
) : View.OnClickListener {

    override fun onClick(view: View) {
        presenter.onLikeClick(holder.actualData.id) {
            holder.actualData.toggleLike()
            holder.updateLikesField()
        }
        holder.hapticsService.trigger(view)
    }
}
