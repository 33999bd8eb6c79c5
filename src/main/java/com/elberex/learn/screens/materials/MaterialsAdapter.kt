/*
 * Holds the flat list of category and material rows and picks a holder for each row by its class:
 * CategoryItem rows use CategoryHolder and SectionItem rows use MaterialHolder. setItems replaces
 * the whole list. selectItem redraws the old and new selected rows so their holders ask the
 * presenter again.
 */
package com.elberex.learn.screens.materials

import android.view.ViewGroup
import com.elberex.learn.R
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MaterialsAdapter<P>(presenter: P) : ListAdapter<P, Any, ScreenViewHolder<Any, P>>(presenter) where P : AbstractMaterialsPresenter<P> {
    private val list = ArrayList<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<Any, P>? {
        return when (type) {
            TYPE_CATEGORY -> CategoryHolder(inflateView(parent, R.layout.item_category), presenter)
            // Every SectionItem row uses this holder and layout, whatever its interaction type.
            TYPE_VIDEO -> MaterialHolder(inflateView(parent, R.layout.item_pdf_holder), presenter)
            else -> null
        }
    }

    /**
     * Rows of any other class get the base adapter's type, for which onCreateViewHolder here
     * returns null.
     */
    override fun getItemViewType(position: Int): Int = when (list[position]) {
        is CategoryItem -> TYPE_CATEGORY
        is SectionItem -> TYPE_VIDEO
        else -> super.getItemViewType(position)
    }

    override fun getItem(position: Int): Any = list[position]

    override fun getItemCount(): Int = list.size

    fun setItems(result: List<Any>) {
        list.clear()
        list.addAll(result)
        notifyDataSetChanged()
    }

    /**
     * Starts at -1 before any selection; it only records which row to redraw next, because the
     * selected look itself comes from the presenter.
     */
    private var lastSelectedPosition = -1

    fun selectItem(position: Int) {
        notifyItemChanged(lastSelectedPosition)
        lastSelectedPosition = position
        notifyItemChanged(position)
    }

    private companion object {
        const val TYPE_CATEGORY: Int = 0
        const val TYPE_VIDEO: Int = 1
    }
}
