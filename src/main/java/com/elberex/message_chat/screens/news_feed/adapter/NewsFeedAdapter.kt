/*
 * Backs a list of news posts with an in-memory list, inflating every row as a
 * NewsFeedElementUltimateHolder that receives the presenter. Each mutation edits data first and
 * then sends the matching notify call, so the positions in notifications match the list. Binding
 * the last row tells the downScrollListener, which is the hook for loading more posts and
 * appending them with addData.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.view.ViewGroup
import com.elberex.core.services.OnDownScrollListener
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.holders.NewsFeedElementUltimateHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class NewsFeedAdapter @Inject constructor(
        private val downScrollListener: OnDownScrollListener,
        presenter: NewsFeedPresenter
) : ListAdapter<NewsFeedPresenter, NewsDisplayItem, ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>>(presenter) {

    private var data: MutableList<NewsDisplayItem> = mutableListOf()

    fun addData(items: List<NewsDisplayItem>) {
        val currentSize = data.size
        data.addAll(items)
        // Only the appended range is announced, starting at the old size; for example, 10 rows
        // plus 5 new ones notifies positions 10 to 14.
        notifyItemRangeInserted(currentSize, items.size)
    }

    fun setData(items: List<NewsDisplayItem>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>, position: Int) {
        super.onBindViewHolder(holder, position)

        // This fires on every bind of the last position, so rebinding that row can call the
        // listener more than once.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: NewsFeedPresenter): ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter> {

        val view = inflateView(parent, R.layout.item_news_layout)

        return NewsFeedElementUltimateHolder(
                view,
                presenter
        )
    }

    override fun getItem(position: Int): NewsDisplayItem? {
        return data[position]
    }

    override fun getItemCount(): Int = data.size

    fun removeItem(pos: Int) {
        data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * Clears isNew on rows 0 through position inclusive and returns the ids of the rows that were
     * new. A negative position returns an empty list, and position must be below itemCount.
     */
    fun updateIsNewToPosition(position: Int): List<Int> {
        var keysToRead = mutableListOf<Int>()
        if (position >= 0) {
            for (i in 0..position) {
                if (data[i].isNew) {
                    keysToRead.add(data[i].id)
                    data[i].isNew = false
                    notifyItemChanged(i)
                }
            }
        }
        return keysToRead
    }

    fun updateSingleItem(item: NewsDisplayItem, position: Int) {
        if (position == -1 || position >= data.size) return
        data[position] = item
        notifyItemChanged(position)
    }

    fun dropNewComments(position: Int) {
        if (position == -1 || position >= data.size) return
        data[position].newComments = 0
        notifyItemChanged(position)
    }
}
