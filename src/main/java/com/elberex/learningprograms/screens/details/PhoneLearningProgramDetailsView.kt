/*
 * Phone layout for the learning program details screen, built on the inflated screen_detalization
 * layout. Most overrides look up a view under root and set its text, icon, color or visibility.
 * Taps on the reviews link, the more-about row, the favorite and the toolbar back arrow are sent
 * to presenter. prepareHeader adds an AppBarLayout offset listener that fades the toolbar, moves
 * the back and favorite containers apart and toggles a separator as the header collapses. State is
 * shared through two fields: collapsedHeight, read by that listener, and isTextFit, set by
 * showDescription and read by requestTextFit and a one-time layout callback, so requestTextFit
 * reports false until showDescription has run.
 */
package com.elberex.learningprograms.screens.details

import android.graphics.Paint
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.quantityString
import com.elberex.core.setTint
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject
import kotlin.math.abs

class PhoneLearningProgramDetailsView @Inject constructor(
    private val deepLinkHandler: DeepLinkHandler,
    @IsTablet isTablet: Boolean
) : LearningProgramDetailsView(isTablet) {

    private var favoriteItem: MenuItem? = null
    /**
     * Toolbar height read once, when prepareHeader runs; if the toolbar has not been measured yet
     * it stays 0, and the separator then appears only at full collapse.
     */
    private var collapsedHeight = 0
    /**
     * Holds the Boolean returned by toMarkDown for the current description.
     */
    private var isTextFit = false

    override fun getLayoutId(): Int = R.layout.screen_detalization

    override fun bindView(view: View) {
        super.bindView(view)

        val toolbar = view.findViewById<ElberexToolbar>(R.id.toolbar)
        favoriteItem = toolbar.menu.findItem(R.id.favorite)

        // Default tap action for the reviews link; setChangeMark replaces it with a different
        // presenter call.
        root.findViewById<TextView>(R.id.reviews_marks)
            .setOnClickListener { presenter.onReviewsClick() }
    }

    override fun prepareHeader(view: View) {
        val toolbar = view.findViewById<ElberexToolbar>(R.id.toolbar)
        collapsedHeight = toolbar.height
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBar)
        // The last offset seen; it is captured by the listener, so each prepareHeader call gets
        // its own copy.
        var oldPosition = 0

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val scrollRange = appBarLayout.totalScrollRange
                if (scrollRange > 0) {
                    // verticalOffset runs from 0 (expanded) to -scrollRange (collapsed), so offset
                    // grows from 0 to 8dp in pixels; with scrollRange 400 and verticalOffset -200
                    // it is half of 8dp.
                    val offset = abs(dpToPx(8f).toFloat() * verticalOffset / scrollRange)
                    val tool = view.findViewById<ElberexToolbar>(R.id.toolbar)
                    // Alpha reaches 1 once the header has scrolled by the range minus twice the
                    // toolbar height: with range 400 and toolbar 100, verticalOffset -100 gives
                    // 100 / 200 = 0.5.
                    tool.alpha =
                        -verticalOffset.toFloat() / (scrollRange - view.findViewById<ElberexToolbar>(R.id.toolbar).height * 2)
                    // Both scroll directions set the same translations, so icon positions depend
                    // only on the current offset; the back container moves left and the favorite
                    // container moves right by the same amount.
                    if (verticalOffset < oldPosition) {
                        view.findViewById<FrameLayout>(R.id.ic_back_container).translationX =
                            -offset
                        view.findViewById<FrameLayout>(R.id.ic_favorite_container).translationX =
                            offset
                        oldPosition = verticalOffset
                    } else {
                        view.findViewById<FrameLayout>(R.id.ic_back_container).translationX =
                            -offset
                        view.findViewById<FrameLayout>(R.id.ic_favorite_container).translationX =
                            offset
                        oldPosition = verticalOffset
                    }
                }
                // With totalScrollRange 400 and collapsedHeight 100, the separator shows from
                // verticalOffset -300 onward and hides again above that.
                if (abs(verticalOffset) >= appBarLayout.totalScrollRange - collapsedHeight) {
                    view.findViewById<View>(R.id.separator_collapsed).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.separator_collapsed).visibility = View.GONE
                }
            }
        })

        view.findViewById<ElberexToolbar>(R.id.toolbar).setNavigationOnClickListener {
            presenter.back()
        }
    }

    override fun setIsFavoriteActive() {
        root.findViewById<ImageView>(R.id.favorite_lp).setImageDrawable(
            tint(
                R.drawable.ic_bookmark_active,
                R.color.favoriteActive
            )
        )
        // The tinted active bookmark is set before the base class handles the rest of the favorite
        // state.
        super.setIsFavoriteActive()
    }

    override fun setIsFavoriteInactive() {
        root.findViewById<ImageView>(R.id.favorite_lp).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_bookmark
            )
        )
        super.setIsFavoriteInactive()
    }

    override fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.title).text = title
        // Keeps the large header title and the collapsed toolbar title showing the same text.
        setTitle(title)
    }

    override fun setTitle(title: String?) {
        (root.findViewById<ElberexToolbar>(R.id.toolbar)).title = title
    }

    override fun showDescription(description: String) {
        root.findViewById<LinearLayout>(R.id.description_container).visibility = View.VISIBLE
        val descriptionView = root.findViewById<TextView>(R.id.description)
        isTextFit = descriptionView.toMarkDown(description)
        // Whether the more-about row appears is decided only after the description has been laid
        // out.
        root.findViewById<TextView>(R.id.description).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so it runs on the first layout pass only.
                    root.findViewById<TextView>(R.id.description).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    if (isTextFit) {
                        showMoreAbout()
                    }
                }
            }
        )

        // Because computeScrollOffset always returns true, TextView takes its scroll position from
        // this Scroller whenever it computes scrolling, and nothing here ever starts a scroll on
        // it.
        root.findViewById<TextView>(R.id.description)
            .setScroller(object : Scroller(activity) {
                override fun computeScrollOffset(): Boolean {
                    return true
                }
            })
    }

    override fun requestTextFit() {
        // Passes the flag stored by showDescription; before that call it is still false.
        presenter.invalidateMoreOption(isTextFit)
    }

    override fun hideDescription() {
        root.findViewById<LinearLayout>(R.id.description_container).visibility =
            View.GONE
    }

    /**
     * Tags are not shown on this layout, so both tag calls do nothing.
     */
    override fun showTags(list: List<ComponentData>) {
        // doing nothing on phone
    }

    override fun hideTags() {
        // doing nothing on phone
    }

    override fun showTakeTo(text: CharSequence, textColor: Int?) {
        root.findViewById<TextView>(R.id.take_to).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.take_to).text = text
        textColor?.let {
            root.findViewById<TextView>(R.id.take_to)
                .setTint(ContextCompat.getColor(context, it))
        }
    }

    override fun hideTakeTo() {
        root.findViewById<TextView>(R.id.take_to).visibility = View.GONE
    }

    override fun showMoreAbout() {
        root.findViewById<LinearLayout>(R.id.more_about).visibility = View.VISIBLE

        // The listener is attached only while the row is visible; hideMoreAbout clears it again.
        root.findViewById<LinearLayout>(R.id.container_more).setOnClickListener {
            presenter.showAllDescription()
        }
    }

    override fun hideMoreAbout() {
        root.findViewById<LinearLayout>(R.id.more_about).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.container_more).setOnClickListener(null)
    }

    override fun showFlags() {
        root.findViewById<LinearLayout>(R.id.flags).visibility = View.VISIBLE
    }

    override fun hideFlags() {
        root.findViewById<LinearLayout>(R.id.flags).visibility = View.GONE
    }

    override fun setImage(image: Image?, error: Int) {
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(image)
    }

    override fun showMayEarnPoints(text: String) {
        root.findViewById<AppCompatImageView>(R.id.is_rating).visibility = View.VISIBLE
    }

    override fun hideMayEarnPoints() {
        root.findViewById<AppCompatImageView>(R.id.is_rating).visibility = View.GONE
    }

    override fun showOffline() {
        root.findViewById<AppCompatImageView>(R.id.is_offline).visibility = View.VISIBLE
    }

    override fun hideOffline() {
        root.findViewById<AppCompatImageView>(R.id.is_offline).visibility = View.GONE
    }

    override fun showNecessarity() {
        root.findViewById<AppCompatImageView>(R.id.is_necessarity).visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        root.findViewById<AppCompatImageView>(R.id.is_necessarity).visibility = View.GONE
    }

    override fun showAwerageScore(score: String) {
        root.findViewById<LinearLayout>(R.id.marks_container).visibility = View.VISIBLE

        root.findViewById<TextView>(R.id.average_mark).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.average_mark)
            .text = score.replace(".", ",")
    }

    override fun showReviewsCount(reviews: Int) {
        root.findViewById<LinearLayout>(R.id.marks_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_marks_container).visibility = View.VISIBLE
        // Assigning the flag replaces every other paint flag on this TextView rather than adding
        // underline to them.
        root.findViewById<TextView>(R.id.reviews_marks).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // reviews is passed twice, once to pick the plural form and once as the value placed in
        // the text.
        root.findViewById<TextView>(R.id.reviews_marks).text =
            context.quantityString(
                R.plurals.common_review_d_ratings_text,
                reviews,
                reviews
            )
    }

    override fun setUserHasReview() {
        root.findViewById<TextView>(R.id.average_mark)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    override fun setChangeMark() {
        root.findViewById<LinearLayout>(R.id.marks_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_marks_container).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reviews_marks).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        root.findViewById<TextView>(R.id.reviews_marks).text =
            context.getText(R.string.common_review_change_your_review_button)
        // Setting a click listener also makes the view clickable, so calling this after
        // disableReviewsField makes the link tappable again.
        root.findViewById<TextView>(R.id.reviews_marks)
            .setOnClickListener { presenter.onChangeReviewClick() }
    }

    override fun hideReviewsCount() {
        root.findViewById<LinearLayout>(R.id.reviews_marks_container).visibility = View.GONE
    }

    /**
     * Only color and clickability change here; the click listener itself stays attached.
     */
    override fun disableReviewsField() {
        root.findViewById<TextView>(R.id.reviews_marks)
            .setTextColor(ContextCompat.getColor(context, R.color.highEmphasis))
        root.findViewById<TextView>(R.id.reviews_marks).isClickable = false
    }

    override fun enableReviewsField() {
        root.findViewById<TextView>(R.id.reviews_marks)
            .setTextColor(ContextCompat.getColor(context, R.color.links))
        root.findViewById<TextView>(R.id.reviews_marks).isClickable = true
    }

    override fun hideContent() {
        // Hiding the AppBarLayout removes the header, title and toolbar area as one unit.
        root.findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
    }

    override fun showContent() {
        root.findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
    }
}
