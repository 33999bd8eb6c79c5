/*
 * Shows the details of a learning program in a transparent bottom sheet: tag chips, a markdown
 * description, several text rows, offline and necessity markers, an average score and a reviews
 * link. The presenter decides which sections appear by calling paired show and hide methods. Each
 * show method makes its section visible and fills it, and each hide method sets it to GONE. Taps
 * on the reviews link and the markdown callback are passed back to the presenter.
 */
package com.elberex.learningprograms.screens.description

import android.graphics.Paint
import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.quantityString
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R
import kotlinx.android.synthetic.main.screen_description.view.*

import javax.inject.Inject

class DescriptionDetailsView @Inject constructor(val deepLinkHandler: DeepLinkHandler) : BottomSheetView<DescriptionDetailsPresenter>() {

    override fun isTransparent(): Boolean = true

    /**
     * Built on first access, which happens in bindView, so the presenter captured here must
     * already be set by then; showTags reuses the same instance.
     */
    private val tagsAdapter: ChipsAdapter<DescriptionDetailsPresenter> by lazy { ChipsAdapter<DescriptionDetailsPresenter>(presenter) }

    override fun getLayoutId(): Int {
        return R.layout.screen_description
    }

    override fun bindView(view: View) {
        view.more_tags.adapter = tagsAdapter
        // Chips wrap onto new rows aligned to the left, and auto-measure lets the list size itself
        // to those rows.
        view.more_tags.layoutManager = FlowLayoutManager().apply {
            setAlignment(Alignment.LEFT)
            isAutoMeasureEnabled = true
        }
    }

    fun showTags(list: List<ComponentData>) {
        root.more_tags.visibility = View.VISIBLE
        tagsAdapter.set(list)
    }

    fun hideTags() {
        root.more_tags.visibility = View.GONE
    }

    fun showDescription(description: String) {
        root.description_container.visibility = View.VISIBLE
        // The trailing lambda is the callback handed to toMarkDown; when toMarkDown invokes it,
        // the sheet closes through presenter.back().
        root.more_description.toMarkDown(description) {
            presenter.back()
        }
    }

    fun hideDescription() {
        root.description_container.visibility = View.GONE
    }

    fun showTakeTo(text: String) {
        root.more_take_to.visibility = View.VISIBLE
        root.more_take_to.text = text
    }

    fun hideTakeTo() {
        root.more_take_to.visibility = View.GONE
    }

    fun setTitleHeader() {
        root.more_title.text = context.getText(R.string.lj_about_journey_title_text)
    }

    fun showMayEarnPoints(text: String) {
        root.more_rewards.visibility = View.VISIBLE
        root.more_rewards.text = text
    }

    fun hideMayEarnPoints() {
        root.more_rewards.visibility = View.GONE
    }

    fun showOffline() {
        root.more_offline.visibility = View.VISIBLE
    }

    fun hideOffline() {
        root.more_offline.visibility = View.GONE
    }

    fun showNecessarity() {
        root.more_necessary.visibility = View.VISIBLE
    }

    fun hideNecessarity() {
        root.more_necessary.visibility = View.GONE
    }

    /**
     * A score such as "4.5" is displayed as "4,5"; every dot in the string is replaced, not only
     * the first.
     */
    fun showAwerageScore(score: String) {
        // The shared container is also opened by showReviewsCount and setChangeMark, and
        // hideReviewsCount hides only reviews_container, so the container stays visible once any
        // of them has run.
        root.marks_and_reviews_container.visibility = View.VISIBLE
        root.average_score.visibility = View.VISIBLE
        // Score is shown with a decimal comma
        root.average_score.text = score.replace(".", ",")
    }

    fun showReviewsCount(reviews: Int) {
        root.marks_and_reviews_container.visibility = View.VISIBLE
        root.reviews_container.visibility = View.VISIBLE
        // Assigning rather than or-ing clears every other paint flag, leaving only the underline.
        root.reviews.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // reviews is passed both as the quantity and as the format argument.
        root.reviews.text = context.quantityString(
                R.plurals.common_review_d_ratings_text,
                reviews,
                reviews
        )
        // This replaces any earlier listener, including the one from setChangeMark, so whichever
        // method runs last decides what a tap does.
        root.reviews.setOnClickListener { presenter.onReviewsClick() }
    }

    fun setUserHasReview() {
        // The star goes to the left of the score, and the zeros leave the other three sides empty.
        root.average_score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    fun setChangeMark() {
        root.marks_and_reviews_container.visibility = View.VISIBLE
        root.reviews_container.visibility = View.VISIBLE
        root.reviews.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        root.reviews.text = context.getText(R.string.common_review_change_your_review_button)
        root.reviews.setOnClickListener { presenter.onChangeMarkClick() }
    }

    fun hideReviewsCount() {
        root.reviews_container.visibility = View.GONE
    }

    fun disableReviewsField() {
        root.reviews.setTextColor(context.resources.getColor(R.color.highEmphasis))
        // setOnClickListener makes a view clickable again, so this must run after showReviewsCount
        // or setChangeMark to keep the field disabled.
        root.reviews.isClickable = false
    }

    fun enableReviewsField() {
        root.reviews.setTextColor(context.resources.getColor(R.color.links))
        root.reviews.isClickable = true
    }

    fun showNoInternetWarning() {
        Notifier.notify(root, R.string.common_review_connect_to_internet_see_reviews_error, Notifier.Length.LONG)
    }
}
