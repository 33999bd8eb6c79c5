/*
 * Feeds category rows to CategoryHolder from a private list that showCategories replaces whole,
 * each row inflated from reward_category_component.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.inflate
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class RewardCategoriesAdapter<P>(presenter: P) : ListAdapter<P, ComponentData, CategoryHolder<P>>(presenter)
        where P : Presenter<*, *, *, *>,
              P : WidgetClick {
    private val categories = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): CategoryHolder<P> {
        val view = parent.inflate(R.layout.reward_category_component)
        return CategoryHolder(view, presenter)
    }

    fun showCategories(list: List<ComponentData>) {
        categories.clear()
        // A list with one entry or none leaves the adapter empty, so 1 category shows 0 rows while
        // 3 categories show 3.
        if (list.size > 1) {
            categories.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ComponentData = categories[position]

    override fun getItemCount(): Int = categories.size

}
