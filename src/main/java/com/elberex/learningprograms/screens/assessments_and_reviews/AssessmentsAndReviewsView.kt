/*
 * Builds the ratings-and-reviews list screen. It supplies the layout and an adapter, sets up the
 * list and toolbar on bind, and passes feedback pages to the adapter. One lazily created
 * ScrollDownPagination, tied to the presenter, is shared by the adapter and by resetPage, so both
 * act on the same paging state. On tablets the screen is transparent, and a tap on its root calls
 * back(), as the toolbar's navigation icon does.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import android.view.View

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.adapter.AssessmentsAndReviewsAdapter

import javax.inject.Inject

class AssessmentsAndReviewsView
@Inject constructor(@IsTablet val isTablet: Boolean) : ElberexListView<AssessmentsAndReviewsPresenter, AssessmentsAndReviewsAdapter>() {

    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }

    // Created on first use. The adapter and resetPage hold this same instance, so they must not
    // get separate ones.
    private val scrollDownListener by lazy { ScrollDownPagination(getPresenter()) }

    override fun createAdapter(): AssessmentsAndReviewsAdapter {
        return AssessmentsAndReviewsAdapter(scrollDownListener, getPresenter())
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_assessments_and_reviews_frame
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun bindView(view: View) {
        super.bindView(view)

        list.apply {
            // Rows differ in height and the list grows as pages arrive, so the list size is not
            // treated as fixed.
            setHasFixedSize(false)
            itemAnimator = null
            addItemDecoration(StubLineDecorator(this@AssessmentsAndReviewsView.context))
        }

        toolbar.apply {
            title = this@AssessmentsAndReviewsView.context.resources.getString(R.string.common_review_ratings_and_reviews_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { getPresenter().back() }
        }

        // On tablets the screen is shown as an overlay; tapping outside closes it
        if (isTablet) {
            getRoot().setOnClickListener {
                getPresenter().back()
            }
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    // The state is cleared before the bottom is signalled, so the signal is handled from a fresh
    // paging state and not the previous one.
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    // Appends a page to the rows already shown; setData below replaces them all.
    fun addAll(list: List<FeedbackAndMeta>) {
        adapter.addData(list)
    }

    fun setData(list: List<FeedbackAndMeta>) {
        adapter.setData(list)
    }
}
