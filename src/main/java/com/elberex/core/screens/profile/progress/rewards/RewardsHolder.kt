/*
 * Binds the rewards widget, which has a horizontal strip of categories and a badge list. setItems
 * fills both from one RewardDataComponent, and the title adds up the points earned. The categories
 * adapter is created and attached once in init, while the badge adapter comes from createAdapter.
 * A tap on the widget reports "badge" with no id or payload.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget

class RewardsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
        WidgetGroupHolder<RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>>, RewardDataComponent>(view, presenter) {

    private val categoriesAdapter = RewardCategoriesAdapter(presenter)

    init {
        view.findViewById<RecyclerView>(R.id.categories_list).adapter = categoriesAdapter
        view.findViewById<RecyclerView>(R.id.categories_list).layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    }

    override fun refreshState(actualData: Widget) {
        super.refreshState(actualData)
        // actualData.data must be a RewardDataComponent, or this cast throws.
        val widget = actualData.data as RewardDataComponent
        // Only awarded rewards count, and their scores are summed: awarded scores 10 and 5 with an
        // unawarded 20 give 15, which both picks the plural form and fills in the number in the
        // title.
        val countReceived = widget.badgesData
            .filter { (it.data[ItemComponent::class.java] as? ItemComponent)?.value.let { it as Reward }.isAwarded }
            .sumBy { (it.data[ItemComponent::class.java] as? ItemComponent)?.value.let { it as Reward }.scores }
        itemView.findViewById<TextView>(R.id.title).text = String.format(
            "%s, %s",
            actualData.name,
            quantityString(R.plurals.common_point_number_text, countReceived, countReceived)
        )
    }

    override fun createAdapter(): RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>> = RewardsAdapter(presenter)

    override fun setItems(items: RewardDataComponent) {
        categoriesAdapter.showCategories(items.categoriesData)
        adapter.showBadges(items.badgesData)
    }

    override fun onWidgetClick() {
        presenter.onWidgetClick("badge", null, null)
    }
}
