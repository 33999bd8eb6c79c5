/*
 * Renders a learning program's details on tablets by setting text, visibility and images on views
 * looked up under `root`, as `presenter` directs. `root`, `presenter` and `context` come from the
 * `LearningProgramDetailsView` superclass; this subclass picks the tablet layout and leaves
 * several base hooks empty. `prepareHeader` wires the scroll parallax, the tag list, the toolbar
 * back action and the logo, so tags passed to `showTags` go through the list set up there. The
 * reviews TextView has two roles: it shows a review count or a change-review button, and the click
 * target set in `bindView` is replaced by `setChangeMark`.
 */
package com.elberex.learningprograms.screens.details

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.setTint
import com.elberex.core.toMarkDown
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R
import javax.inject.Inject

class TabletLearningProgramDetailsView @Inject constructor(
    private val logoController: LogoController,
    @IsTablet isTablet: Boolean
) : LearningProgramDetailsView(
    isTablet = isTablet,
) {

    /**
     * Being lazy, the adapter reads `presenter` only on first access, which is in `prepareHeader`
     * or `showTags`, whichever runs first.
     */
    private val tagsAdapter: ChipsAdapter<LearningProgramDetailsPresenter> by lazy {
        ChipsAdapter(
            presenter = presenter
        )
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The safe call skips the listener if the layout has no reviews view. Taps go to
        // `onReviewsClick` until `setChangeMark` installs a different listener.
        view.findViewById<TextView>(R.id.reviews)?.setOnClickListener { presenter.onReviewsClick() }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_detalization_tablet
    }

    /**
     * On tablets these content, flag, more-about and text-fit hooks do nothing, so the presenter
     * can call them without any effect.
     */
    override fun hideContent() {
    }

    override fun showContent() {
    }

    override fun hideFlags() {
    }

    override fun showFlags() {
    }

    override fun showMoreAbout() {
    }

    override fun hideMoreAbout() {
    }

    override fun requestTextFit() {
    }

    override fun prepareHeader(view: View) {
        // With scrollY 200 the header image gets translationY -100f, so it trails the scrolled
        // content.
        root.findViewById<NestedScrollView>(R.id.more_scroll)
            .setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                // Parallax: the header image moves at half the scroll speed
                root.findViewById<ElberexImageComponentView>(R.id.image).translationY =
                    (scrollY * -.5).toFloat()
            }
        root.findViewById<RecyclerView>(R.id.more_tags).adapter = tagsAdapter
        // Left-aligned flow layout wraps the chips into rows. Fixed size tells the RecyclerView
        // that adapter changes do not alter its own size.
        root.findViewById<RecyclerView>(R.id.more_tags).setLayoutManager(FlowLayoutManager().also {
                it.alignment = Alignment.LEFT
                it.isAutoMeasureEnabled = true
            })
        root.findViewById<RecyclerView>(R.id.more_tags).setHasFixedSize(true)
        view.findViewById<ElberexToolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                presenter.back()
            }
        // The toolbar is attached to the logo controller before the company logo is shown on it.
        logoController.also {
            it.attachToolbar(view.findViewById(R.id.toolbar))
            it.showCompanyLogo()
        }
    }

    /**
     * Fills both the large header title and, through `setTitle`, the toolbar title.
     */
    override fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.more_title).text = title
        setTitle(title)
    }

    override fun setTitle(title: String?) {
        root.findViewById<ElberexToolbar>(R.id.toolbar).title = title
    }

    override fun showDescription(description: String) {
        root.findViewById<LinearLayout>(R.id.description_container).isVisible = true
        root.findViewById<TextView>(R.id.more_description).toMarkDown(description)
    }

    override fun hideDescription() {
        root.findViewById<LinearLayout>(R.id.description_container).isVisible = false
    }

    /**
     * `courseActivityTypeColor` is a color resource id resolved through `ContextCompat`. When it
     * is null, the view keeps whatever tint it already had.
     */
    override fun showTakeTo(text: CharSequence, courseActivityTypeColor: Int?) {
        root.findViewById<TextView>(R.id.more_take_to).let {
            it.isVisible = true
            it.text = text
            courseActivityTypeColor?.let { color ->
                it.setTint(color = ContextCompat.getColor(context, color))
            }
        }
    }

    override fun hideTakeTo() {
        root.findViewById<TextView>(R.id.more_take_to).isVisible = false
    }

    /**
     * The same image goes to both the `image` and `image_hide` views.
     */
    override fun setImage(image: Image?, error: Int) {
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(image)
        root.findViewById<ElberexImageComponentView>(R.id.image_hide).setImage(image)
    }

    override fun showTags(list: List<ComponentData>) {
        root.findViewById<RecyclerView>(R.id.more_tags).isVisible = true
        tagsAdapter.set(list)
    }

    override fun hideTags() {
        root.findViewById<RecyclerView>(R.id.more_tags).isVisible = false
    }

    override fun showMayEarnPoints(text: String) {
        root.findViewById<TextView>(R.id.more_rewards).let {
            it.isVisible = true
            it.text = text
        }
    }

    override fun hideMayEarnPoints() {
        root.findViewById<TextView>(R.id.more_rewards).isVisible = false
    }

    override fun showOffline() {
        root.findViewById<TextView>(R.id.more_offline).isVisible = true
    }

    override fun hideOffline() {
        root.findViewById<TextView>(R.id.more_offline).isVisible = false
    }

    override fun showNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).isVisible = true
    }

    override fun hideNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).isVisible = false
    }

    /**
     * Also reveals the shared marks container and shows a comma decimal, so "4.5" is displayed as
     * "4,5".
     */
    override fun showAwerageScore(score: String) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).isVisible = true
        root.findViewById<TextView>(R.id.average_score).let {
            it.isVisible = true
            it.text = score.replace(".", ",")
        }
    }

    /**
     * `reviews` both selects the plural form and fills its format argument, so 3 yields the plural
     * text for three ratings.
     */
    override fun showReviewsCount(reviews: Int) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).isVisible = true
        root.findViewById<LinearLayout>(R.id.reviews_container).isVisible = true
        root.findViewById<TextView>(R.id.reviews).let {
            it.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            it.text = context.quantityString(
                stringRes = R.plurals.common_review_d_ratings_text,
                quantity = reviews,
                reviews
            )
        }
    }

    /**
     * Puts a filled star drawable to the left of the average score.
     */
    override fun setUserHasReview() {
        root.findViewById<TextView>(R.id.average_score).let {
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
        }
    }

    /**
     * Swaps the count text for a change-review label and replaces the `bindView` listener, so
     * later taps call `onChangeReviewClick`. `setOnClickListener` also makes the view clickable
     * again after `disableReviewsField`.
     */
    override fun setChangeMark() {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).isVisible = true
        root.findViewById<LinearLayout>(R.id.reviews_container).isVisible = true
        root.findViewById<TextView>(R.id.reviews).let {
            it.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            it.text = context.getText(R.string.common_review_change_your_review_button)
            it.setOnClickListener { presenter.onChangeReviewClick() }
        }
    }

    /**
     * Only the reviews row is hidden; the marks container and the average score stay as they were.
     */
    override fun hideReviewsCount() {
        root.findViewById<LinearLayout>(R.id.reviews_container).isVisible = false
    }

    /**
     * Grey-style `highEmphasis` text and no clicks; `enableReviewsField` restores the `links`
     * color and clickability.
     */
    override fun disableReviewsField() {
        root.findViewById<TextView>(R.id.reviews).let {
            it.setTextColor(context.resources.getColor(R.color.highEmphasis))
            it.isClickable = false
        }
    }

    override fun enableReviewsField() {
        root.findViewById<TextView>(R.id.reviews).let {
            it.setTextColor(context.resources.getColor(R.color.links))
            it.isClickable = true
        }
    }
}
