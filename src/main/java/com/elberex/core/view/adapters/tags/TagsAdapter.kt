/*
 * Adapter for tag cards that inflates item_tag_card and gives each TagComponentHolder the listener
 * it was built with, so card clicks reach that listener. withTagMore builds a config that turns on
 * the "more" tag for the given router.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TagsAdapter(
    val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids come from each item's IdComponent, falling back to the superclass id when it is
     * absent. setHasStableIds runs in init because RecyclerView rejects that change once observers
     * are registered.
     */
    override fun getItemId(position: Int): Long {
        val component = getItem(position).get<IdComponent>()
        return component?.id?.toLong() ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_tag_card)
        return TagComponentHolder(view, listener)
    }
}

fun withTagMore(router: BaseRouter): TagConfig {
    return TagConfig(showMoreTag = true, router = router)
}
