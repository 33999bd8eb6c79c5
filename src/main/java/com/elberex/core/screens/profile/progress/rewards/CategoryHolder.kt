/*
 * Renders one reward category through RewardsCategoryView, and on a tap sends a "badge" click with
 * id -1 and the Category taken from the row's ItemComponent.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.RewardsCategoryView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CategoryHolder<P>(
    view: View, presenter: P
) : ScreenViewHolder<ComponentData, P>(view, presenter)
where P : Presenter<*, *, *, *>,
      P : WidgetClick {

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<RewardsCategoryView>(R.id.reward_category_view).setData(actualData)

        // The listener is replaced on each bind, so it always uses the data from the latest bind.
        itemView.setOnClickListener {
            val category: Category = (actualData.data[ItemComponent::class.java] as? ItemComponent)?.get() as Category
            presenter.onWidgetClick("badge", -1, category)
        }
    }
}
