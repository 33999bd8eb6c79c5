/*
 * Shows MenuData entries in a RecyclerView, building each row through the factory with the shared
 * dismissPopup and binding entries by position.
 */
package com.elberex.core.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PopupMenuAdapter(
    val dismissPopup: DismissPopup,
    val factory: MenuItemFactory = DefaultMenuItemFactory()
) : RecyclerView.Adapter<MenuItem>() {

    private val items = mutableListOf<MenuData>()

    /**
     * viewType is ignored, so every row comes from the same factory call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItem {
        val ctx = parent.context
        return factory.createViewHolder(ctx, dismissPopup)
    }

    override fun onBindViewHolder(holder: MenuItem, position: Int) {
        holder.applyData(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the entries into its own list and redraws every row; later changes to the passed list
     * are not seen.
     */
    fun setItems(items: List<MenuData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
