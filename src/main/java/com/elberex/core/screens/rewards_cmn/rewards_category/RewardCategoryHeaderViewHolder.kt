/*
 * Binds a header row by copying the title and description of the row's TitleDescriptionComponent
 * into two TextViews. If the row has no such component, both text views are set to null.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryHeaderViewHolder(
    view: View
) : ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {
    override fun refreshState(actualData: ComponentData) {
        //set title to header
        val titleDescriptionComponent =
            actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent

        // Views are looked up by id on every bind instead of being cached in the holder.
        itemView.findViewById<TextView>(R.id.description).text =
            titleDescriptionComponent?.description

        itemView.findViewById<TextView>(R.id.title).text = titleDescriptionComponent?.title
    }
}
