/*
 * Binds one review from a FeedbackAndMeta into a list row: avatar, user name, star rating, a
 * lowercased verbal label for marks 1 to 5, a creation or edit date, the comment and a "read full"
 * control. refreshState runs on each bind and reads only the nested feedback, so a null item or
 * null feedback leaves most views empty or zeroed. The date formatter is resolved from the
 * application assembly once per holder. Whether "read full" shows is decided only after layout,
 * through a posted check.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ReviewHolder(view: View, presenter: AssessmentsAndReviewsPresenter) :
    ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    companion object {
        const val STATUS_HIDDEN = "hidden_comment"
        const val STATUS_ACTIVE = "active"
    }

    /**
     * Resolved once when the holder is created, not on each bind.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val userAvatar: ElberexImageComponentView = itemView.findViewById(R.id.user_avatar)
    private val name: TextView = itemView.findViewById(R.id.user_name)
    private val rating: RatingBar = itemView.findViewById(R.id.rating)
    private val statusView: StatusTextView = itemView.findViewById(R.id.status)
    private val createdAt: TextView = itemView.findViewById(R.id.createdAt)
    private val comment: TextView = itemView.findViewById(R.id.comment)
    private val readFull: TextView = itemView.findViewById(R.id.read_full)

    init {
        // Set before any bind, so the status view can resolve its strings when it is given a
        // status.
        statusView.stringProvider = CommonResourcesStringProvider()
    }

    override fun refreshState(actualData: FeedbackAndMeta?) {
        val reviewItem = actualData?.feedback
        userAvatar.setImage(reviewItem?.image)
        name.text = reviewItem?.userName
        // A null mark shows zero stars.
        rating.setRating(reviewItem?.mark?.toFloat() ?: 0f)
        // A mark of 4 picks the "good" label. A mark of 0, a mark of 6 or a null mark gives -1,
        // and the status text is then not set.
        val status: Int = when (reviewItem?.mark) {
            1 -> R.string.common_review_terrible_text
            2 -> R.string.common_review_bad_text
            3 -> R.string.common_review_ok_text
            4 -> R.string.common_review_good_text
            5 -> R.string.common_review_great_text
            else -> -1
        }
        if (status != -1) {
            statusView.text = itemView.context.resources.getString(status)
                .toLowerCase()
        }
        statusView.status = StatusMaterial.CHECKED_NOT_ACTIVE
        // Equal timestamps mean the review was never edited. Two null timestamps also count as
        // equal, and the date is then formatted from 0L.
        if (reviewItem?.createdAt == reviewItem?.updatedAt) {
            createdAt.text = timeHandler.getDateWithYYYY(reviewItem?.createdAt ?: 0L)
        } else {
            val flag: String = itemView.context.resources.getString(R.string.common_review_edited_flag_text)
            // An edited review shows the edited flag, a comma, then the update date.
            createdAt.text =
                "$flag, ${timeHandler.getDateWithYYYY(reviewItem?.updatedAt ?: 0L)}"
        }
        // Only active reviews show the comment text; any other status, including STATUS_HIDDEN,
        // clears the text the recycled view already held.
        if (reviewItem?.status == STATUS_ACTIVE) {
            comment.text = reviewItem?.comment
        } else {
            comment.text = ""
        }
        // The "read full" button is only needed when the comment exceeds seven lines
        comment.post {
            if (comment.lineCount <= 7) {
                readFull.visibility = View.GONE
            } else {
                readFull.visibility = View.VISIBLE
            }
        }
        // Tapping lifts the line limit so the whole comment shows, then hides the button.
        readFull.setOnClickListener {
            comment.maxLines = Integer.MAX_VALUE // Весь текст
            readFull.visibility = View.GONE
        }
    }
}
