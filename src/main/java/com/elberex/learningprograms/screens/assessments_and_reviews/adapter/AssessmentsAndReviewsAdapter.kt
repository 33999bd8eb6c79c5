/*
 * Feeds a list of FeedbackAndMeta to the screen's RecyclerView. Position 0 is drawn as the rating
 * summary header, and every later position as one review. The list is kept here and changed only
 * by addData, which appends and notifies just the new range, and by setData, which replaces
 * everything. Binding the last position calls the shared down-scroll listener, which drives
 * paging.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.ViewGroup

import com.elberex.core.services.OnDownScrollListener
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

import javax.inject.Inject

class AssessmentsAndReviewsAdapter
@Inject constructor(private val downScrollListener: OnDownScrollListener, presenter: AssessmentsAndReviewsPresenter) : ListAdapter<AssessmentsAndReviewsPresenter, FeedbackAndMeta, ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>>(presenter) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    // Backs getItem and getItemCount. The first element must be the entry meant for the header,
    // because position 0 is always given the header type.
    private val data = mutableListOf<FeedbackAndMeta>()

    fun addData(items: List<FeedbackAndMeta>) {
        // The old size is where the new rows begin. For example, with 10 rows and 5 added, the
        // range notified starts at 10 and covers 5 rows, 10 to 14.
        val insertedPosition = data.size
        data.addAll(items)
        notifyItemRangeInserted(insertedPosition, items.size)
    }

    fun setData(items: List<FeedbackAndMeta>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Request the next page once the last item is bound
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: AssessmentsAndReviewsPresenter): ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter> {
        // The type comes from getItemViewType, so only position 0 gets AssessmentsHolder.
        if (type == TYPE_HEADER) {
            return AssessmentsHolder(inflateView(parent, R.layout.item_assessments), presenter)
        } else {
            return ReviewHolder(inflateView(parent, R.layout.item_review), presenter)
        }
    }

    override fun getItem(position: Int): FeedbackAndMeta {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // For 6 rows, position 0 gives TYPE_HEADER and positions 1 to 5 give TYPE_ITEM.
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }
}
