/*
 * Binds a list of ComponentData to discover cards. Each row is inflated from the card layout into
 * a DiscoverComponentHolder that sends taps to the one shared listener, and rows report ids taken
 * from their IdComponent.
 */
package com.elberex.discover.screens.list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.discover.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DiscoverComponentAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // With stable ids the list matches rows across updates by getItemId rather than by
        // position, so each item should yield a distinct id.
        setHasStableIds(true)
    }

    override fun getItemId(
        position: Int
    ): Long {
        // Widens the item's IdComponent id to Long, so id 42 gives 42L. If the component is
        // missing or of another type, the superclass id is used instead.
        return items[position]
            .data[IdComponent::class.java]
            ?.let { it as? IdComponent }
            ?.id
            ?.toLong()
            ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return DiscoverComponentHolder(parent.inflate(R.layout.item_discover_card), listener)
    }
}
