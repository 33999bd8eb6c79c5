/*
 * Adapter for the drawer menu. Every row is inflated from item_drawer_menu and gets the single
 * click listener passed to the constructor.
 */
package com.elberex.core.view.adapters.drawermenu

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DrawerMenuAdapter (private val clickListener: OnComponentClickListener) : ComponentAdapter() {
    /**
     * The type and presenter arguments are ignored, so every view type gets a
     * DrawerItemComponentHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return DrawerItemComponentHolder(
            inflateView(
                parent,
                R.layout.item_drawer_menu
            ), clickListener)
    }
}
