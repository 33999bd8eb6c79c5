/*
 * Builds the answers-details screen: a ViewPager of question pages, a horizontal strip of
 * indicators, left and right arrows, a full-screen image overlay and an empty view. Clicks and
 * page selections go to the presenter, and the presenter drives the public show and hide methods.
 * The page listener is attached in showed and removed in hided, so pages selected while the screen
 * is hidden do not reach the presenter. bindView must run before showQuestions, because that is
 * where the adapter is created.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

import javax.inject.Inject

/**
 * isTablet only chooses the close icon; imageHelper loads the full-size image into the overlay.
 */
class SurveyAnswersDetailsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val imageHelper: ImageHelper
) : AndroidView<SurveyAnswersDetailsPresenter>(), ViewPager.OnPageChangeListener {

    /**
     * Assigned in bindView; using it before then throws.
     */
    private lateinit var adapter: QuestionPagerAdapter
    private val indicatorAdapter = IndicatorAdapter()

    override fun getLayoutId(): Int = R.layout.screen_survey_answers_details

    override fun bindView(view: View) {
        view.findViewById<ImageView>(R.id.close).setOnClickListener { presenter.onBackPressed() }
        view.findViewById<ImageView>(R.id.close_image).setOnClickListener { presenter.onCloseImageClick() }

        if (isTablet) view.findViewById<ImageView>(R.id.close).setImageResource(R.drawable.ic_arrow_back)
        else view.findViewById<ImageView>(R.id.close).setImageResource(R.drawable.ic_close)

        val pager = view.findViewById<ViewPager>(R.id.pager)
        // Gives the pager's inner width divided by the square dimension, truncated and clamped to
        // COLUMN_MIN..COLUMN_MAX. For example, 1000px wide with 40px padding on each side leaves
        // 920; with a 200px square that gives 4.6, so 4 columns. A width of 300 gives 1.5, which
        // truncates to 1 and is raised to 2. Before measurement the width is 0, which gives 2. The
        // width is read each time the function is called, not when the lambda is created.
        val function: () -> Int = {
            (pager.measuredWidth - pager.paddingLeft - pager.paddingRight).let { width ->
                pager.context.let { context ->
                    width
                        .div(context.resources.getDimension(com.elberex.certification.R.dimen.certification_square_size))
                        .toInt()
                        .coerceAtLeast(COLUMN_MIN)
                        .coerceAtMost(COLUMN_MAX)
                }
            }
        }
        // The adapter receives the width function rather than a fixed number, so it can ask for
        // the column count once the pager is laid out.
        adapter = QuestionPagerAdapter(presenter, function)
        pager.adapter = adapter
        view.findViewById<RecyclerView>(R.id.indicators).adapter = indicatorAdapter
        view.findViewById<RecyclerView>(R.id.indicators).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<ImageView>(R.id.scroll_left).setOnClickListener { presenter.onLeftClick() }
        view.findViewById<ImageView>(R.id.scroll_right).setOnClickListener { presenter.onRightClick() }
    }

    override fun showed() {
        super.showed()
        // Paired with the removal in hided, so the listener is registered at most once while the
        // screen is shown.
        root.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)
    }

    override fun hided() {
        super.hided()
        root.findViewById<ViewPager>(R.id.pager).removeOnPageChangeListener(this)
    }

    /**
     * Each entry in questions is one page, given as that question's list of components.
     */
    fun showQuestions(questions: List<List<ComponentData>>, selected: Int) {
        indicatorAdapter.create(questions.size)
        adapter.showQuestion(questions)
        // The index is not animated on first display.
        root.findViewById<ViewPager>(R.id.pager).setCurrentItem(selected, false)
        // The indicators are made visible only when there is more than one page; otherwise they
        // keep their layout visibility.
        if (questions.size > 1) root.findViewById<RecyclerView>(R.id.indicators).visibility = View.VISIBLE
        // Called directly so that the arrows and indicators are set even if the pager reports no
        // page change, for example when selected is already the current item.
        presenter.onPageSelected(selected)
    }

    /**
     * Required by OnPageChangeListener but not used.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        presenter.onPageSelected(position)
    }

    /**
     * Animated, unlike the jump in showQuestions.
     */
    fun scrollTo(position: Int) {
        root.findViewById<ViewPager>(R.id.pager).setCurrentItem(position, true)
    }

    fun hideLeftArrow() {
        root.findViewById<ImageView>(R.id.scroll_left).visibility = View.GONE
    }

    fun showLeftArrow() {
        root.findViewById<ImageView>(R.id.scroll_left).visibility = View.VISIBLE
    }

    fun hideRightArrow() {
        root.findViewById<ImageView>(R.id.scroll_right).visibility = View.GONE
    }

    fun showRightArrow() {
        root.findViewById<ImageView>(R.id.scroll_right).visibility = View.VISIBLE
    }

    fun selectIndicators(position: Int) {
        indicatorAdapter.select(position)
        // Scrolls the strip so the selected indicator is on screen.
        root.findViewById<RecyclerView>(R.id.indicators).scrollToPosition(position)
    }

    fun showImage(image: Image) {
        // Requests the ORIGIN size so the zoomable PhotoView gets the full image.
        imageHelper.displayImage(root.findViewById<PhotoView>(R.id.photo), image, ImageOptions(Image.Size.ORIGIN), null)
        fadeIn(root.findViewById<FrameLayout>(R.id.image_view_layout))
    }

    /**
     * Hidden at once, without the fade used to show it.
     */
    fun hideImageLayout() {
        root.findViewById<FrameLayout>(R.id.image_view_layout).visibility = View.GONE
    }

    fun showErrorByCode(errorCode: Int) {
        // 5410 means there are no answers: show the empty view instead of a connection error
        if (errorCode != ErrorCodes.INTERVIEW_DETAILS_NOT_ACCESSIBLE)
            // Any other code gets the long connection alert.
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
        else fadeIn(root.findViewById<LinearLayout>(R.id.empty_view))
    }

    companion object {
        /**
         * Bounds on the number of columns computed in bindView.
         */
        private const val COLUMN_MIN: Int = 2
        private const val COLUMN_MAX: Int = 5
    }
}
