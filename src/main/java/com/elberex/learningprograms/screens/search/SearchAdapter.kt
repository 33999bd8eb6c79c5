/*
 * Adapts search results of group headers and material items to an expandable list. getItemViewType
 * marks a row as GROUP when its ComponentData contains IsGroupComponent, and onCreateViewHolder
 * picks the holder from that type. Group holders receive this adapter as their expand listener,
 * and clicks from both kinds of holder go to the same clickListener.
 */
package com.elberex.learningprograms.screens.search

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.adapters.materials.MaterialItemComponentHolder
import com.elberex.screens.types.base.presenter.Presenter

class SearchAdapter(
    private val clickListener: OnComponentClickListener,
) : ExpandableComponentAdapter() {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(
        ConfigurationManager::class.java
    )

    init {
        // RecyclerView rejects this call once the adapter has registered observers, so it runs in
        // init, before any list attaches.
        setHasStableIds(true)
        // The collapsed size comes from the configured minimum section count, which is read only
        // once, here.
        setMinimalVisibleItems(
            configurationManager.configuration.getMinSectionCount()
        )
    }

    companion object {
        const val GROUP = 1
        const val ITEM = 2
        /**
         * Sent by group headers with their expand clicks so the listener can tell show-all apart
         * from item clicks.
         */
        const val ACTION_SHOW_ALL_CLICK = "show_all"
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> = if (type != GROUP) {
        val view = inflateView(parent,
            R.layout.item_material_clickable
        )
        val holder = MaterialItemComponentHolder(view, clickListener)
        // The wrapper lets the plain material holder stand where the base adapter needs an
        // ExpandableViewHolder.
        WrapperExpandableHolder(holder)
    } else {
        val view = inflateView(parent, com.elberex.learning_programs.R.layout.item_search_group_holder)
        SearchGroupHolder(
            view,
            clickListener,
            this
        )
    }

    override fun getItemViewType(position: Int): Int {
        val data = visibleItems[position]
        // The cast throws if a visible item is not ComponentData; for example, a header carrying
        // IsGroupComponent maps to 1 and anything else maps to 2.
        return if ((data as ComponentData).contains(IsGroupComponent)) GROUP else ITEM
    }
}
