/*
 * Binds one titled row: a horizontal list of items, a title, a new-item counter badge and a "more"
 * link. refreshState pushes the row's items into RowContentAdapter and sets the badge and title.
 * It then registers a one-shot pre-draw listener. In onPreDraw, once the list has laid out the new
 * items, showOrHideMoreView compares the fully visible positions with the item count to show or
 * hide "more". Clicking "more" hands the row's parent id and title to the presenter.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowHolder<P>(itemView: View, presenter: P, scrollListener: HorizontalScrollListener.ScrollEventListener, isTablet: Boolean) :
    ScreenViewHolder<ComponentData, P>(itemView, presenter), ViewTreeObserver.OnPreDrawListener where P : Presenter<*, *, *, *>, P : ChipListener, P : RowClickListener {

    private val rowTitle: TextView = itemView.findViewById(R.id.row_title)
    private val list: RecyclerView = itemView.findViewById(R.id.trainings_list)
    private val more: TextView = itemView.findViewById(R.id.more)
    private val isNew: CounterBadge = itemView.findViewById(R.id.row_is_new)

    private val contentAdapter: RowContentAdapter<P> = RowContentAdapter(presenter = presenter, isTablet = isTablet)
    /**
     * Kept as a field so showOrHideMoreView can ask it which positions are fully visible.
     */
    private val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

    init {
        list.layoutManager = layoutManager
        list.adapter = contentAdapter
        list.addOnScrollListener(HorizontalScrollListener(scrollListener))
        StartSnapHelper().attachToRecyclerView(list)
        more.setOnClickListener {
            // Both the parent id and the title must be present; if either is missing the click
            // does nothing.
            val id = (actualData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: return@setOnClickListener

            (actualData.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title?.let { title ->
                presenter.onMoreClick(id, title)
            }
        }
    }

    override fun refreshState(categoryData: ComponentData) {
        (categoryData.data[ListComponent::class.java] as? ListComponent)?.items?.let {
            contentAdapter.set(it)
        }

        (categoryData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?.let {
            setNewCount(it)
        }

        (categoryData.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title?.let {
            rowTitle.text = it
        }

        // Deferred to pre-draw because visible positions are only known after the list lays out
        // the items just set.
        list.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        showOrHideMoreView()
        // Removing itself makes the check run once per refresh; returning true lets the frame go
        // on to draw.
        list.viewTreeObserver.removeOnPreDrawListener(this)

        return true
    }

    private fun setNewCount(count: Int) {
        isNew.setCount(count)
    }

    private fun showOrHideMoreView() {
        (actualData.data[ListComponent::class.java] as? ListComponent)?.let { rowComponent ->
            val visibleItems = layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition()
            // visibleItems is a difference of positions and itemsCount is the last index, so they
            // compare like for like. With 5 items and positions 0 to 2 fully shown, 2 < 4 and more
            // is shown; with 3 items all shown, 2 < 2 is false and it is hidden. With no fully
            // visible item both lookups give -1, so visibleItems is 0; an empty list gives
            // itemsCount -1 and hides more.
            val itemsCount = rowComponent.items.size - 1
            if (visibleItems < itemsCount) {
                // The badge carries the row's new count only while more is visible, falling back
                // to 0 when the row has no count.
                more.visibility = View.VISIBLE
                (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?.let { count ->
                    setNewCount(count)
                } ?: setNewCount(0)
            } else {
                // When every item fits, the badge count is reset to 0 along with hiding more.
                more.visibility = View.GONE
                setNewCount(0)
            }
        }
    }
}
