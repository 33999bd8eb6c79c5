/*
 * Presents the reward list of one category in a grid and feeds rows to a RewardCategoryAdapter.
 * The presenter provides the title, the click listener and the rows, which come in through
 * setData. The grid has 6 columns on tablets and 3 on phones. When the arguments are not for a
 * boss, the first row spans the full width to fit the header row that the presenter adds.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import javax.inject.Inject

class RewardsCategoryAndroidView @Inject constructor(
    @IsTablet
    private val isTablet: Boolean
) : ElberexListView<RewardsCategoryPresenter, RewardCategoryAdapter>() {

    override fun createAdapter(): RewardCategoryAdapter {
        // The presenter must implement OnComponentClickListener; otherwise this cast throws.
        return RewardCategoryAdapter(presenter as OnComponentClickListener)
    }

    override fun getTitle(): String {
        return presenter.arguments.category.name ?: ""
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(
            context, if (isTablet) TABLET_COUNT_CELLS else PHONE_COUNT_CELLS
        ).also { grid ->
            if (!presenter.arguments.isBoss) {
                // Mirrors RewardsCategoryPresenter, which adds a header at index 0 only when
                // isBoss is false; boss lists keep one span per cell.
                grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Example on a phone: position 0 spans 3 columns, then each reward takes
                        // 1, giving three per row.
                        return if (position == 0) grid.spanCount else 1
                    }
                }
            }
        }
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_rating_reward_empty
    }

    fun setData(data: List<ComponentData>) {
        (adapter as RewardCategoryAdapter).setData(data)
    }

    override fun isSwipeEnabled() = true

    companion object {

        const val TABLET_COUNT_CELLS = 6
        const val PHONE_COUNT_CELLS = 3
    }
}
