/*
 * Holds a paged list of PaginationData rows, in which TYPE_LOADING entries act as progress rows at
 * the top or bottom. setList replaces everything. updateList removes the progress rows at either
 * end, merges a page at the chosen end, and moves rows that are already present instead of
 * duplicating them. It then asks needShowListener, which LinearPaginationRecyclerView sets in
 * setAdapter, whether to add new progress rows. PaginationData.equals decides which rows count as
 * already present.
 */
package com.elberex.core.view.pagination

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.view.pagination.PaginationData.Companion.TYPE_LOADING
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

abstract class LinearPaginationAdapter<PRESENTER : Presenter<*, *, *, *>, DATA>(
    presenter: PRESENTER
) : ListAdapter<PRESENTER, PaginationData<DATA>, LinearPaginationScreenViewHolder<DATA, PRESENTER>>(presenter),
    PaginationUpdateListener<PaginationData<DATA>> {

    /**
     * Its indices are the adapter positions used in every notify call, and the scroll listener
     * reads its size.
     */
    val data = mutableListOf<PaginationData<DATA>>()
    var needShowListener: NeedShowProgressBars? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: PRESENTER
    ): LinearPaginationScreenViewHolder<DATA, PRESENTER> {
        return when (type) {
            TYPE_LOADING -> {
                val view = inflateView(parent, R.layout.item_progress)
                LoadingScreenViewHolder(view, presenter)
            }
            else -> onCreateViewHolderByType(parent, type, presenter)
        }
    }

    abstract fun getViewType(position: Int): Int

    abstract fun onCreateViewHolderByType(
        parent: ViewGroup?,
        type: Int,
        presenter: PRESENTER
    ): LinearPaginationScreenViewHolder<DATA, PRESENTER>

    override fun getItemViewType(position: Int): Int {
        // Loading rows report TYPE_LOADING (0), and onCreateViewHolder turns type 0 into a
        // progress holder, so subclass view types have to differ from 0.
        return if (data[position].type == TYPE_LOADING) {
            TYPE_LOADING
        } else {
            getViewType(position)
        }
    }

    fun isLoading(position: Int): Boolean {
        return getItem(position).isLoadingType()
    }

    private fun showBottomLoading() {
        data.add(PaginationData(TYPE_LOADING, null))
        notifyItemInserted(data.lastIndex)
    }

    private fun showTopLoading() {
        data.add(0, PaginationData(TYPE_LOADING, null))
        notifyItemInserted(0)
    }

    private fun removeWithNotify(items: List<PaginationData<DATA>>) {
        // Walks backwards so that each removal does not shift the indices still to be visited, and
        // each removal is notified at its own index.
        for (index in data.lastIndex downTo 0) {
            if (items.contains(data[index])) {
                data.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    fun updateLoading() {
        if (needShowListener != null) {
            // The top row is added first; when both checks pass, it takes index 0 and the bottom
            // row goes after the last item.
            if (needShowListener!!.needShowTopProgress()) {
                showTopLoading()
            }
            if (needShowListener!!.needShowBottomProgress()) {
                showBottomLoading()
            }
        }
    }

    override fun setList(list: List<PaginationData<DATA>>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun updateList(list: List<PaginationData<DATA>>, direction: DirectionLoading) {
        println("$this adapter w before ${data.size}")
        // Drop the progress items before merging the new page
        if (data.isNotEmpty()) {
            // Only the two ends are checked, because showTopLoading and showBottomLoading add
            // progress rows only at index 0 and at the end.
            if (data[0].isLoadingType()) {
                data.removeAt(0)
                notifyItemRemoved(0)
            }
            // Checks for emptiness again, because removing the top row may have left the list
            // empty.
            if (data.isNotEmpty() && data[data.lastIndex].isLoadingType()) {
                val lastIndex = data.lastIndex
                data.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }

        when (direction) {
            DirectionLoading.TOP_LOADING -> {
                // Rows equal to ones already shown are taken out of their old places and
                // reinserted, so a page that overlaps the list adds no duplicates.
                val updateItems = list.filter { data.contains(it) }
                val newItems = list.filter { updateItems.contains(it).not() }
                removeWithNotify(updateItems)
                data.addAll(0, updateItems)
                // Inserted after updateItems, so new rows come first: for a page [a, b, c] where b
                // is already shown, the head becomes a, c, b.
                data.addAll(0, newItems)
                notifyItemRangeInserted(0, newItems.size + updateItems.size)
            }
            DirectionLoading.BOTTOM_LOADING -> {
                val updateItems = list.filter { data.contains(it) }
                val newItems = list.filter { updateItems.contains(it).not() }
                removeWithNotify(updateItems)
                // Taken after the moved items are removed, so it is the first index of the
                // appended page.
                val start = data.size
                // The whole page is appended in its own order, and newItems.size plus
                // updateItems.size always equals list.size, so the notified range matches what was
                // added.
                data.addAll(list)
                notifyItemRangeInserted(start, newItems.size + updateItems.size)
            }
        }
        // The check uses the offsets stored at this moment, so calling updateOffsetDirection first
        // makes the progress rows match the new page.
        updateLoading()
        println("$this adapter w after ${data.size}")
    }
}
