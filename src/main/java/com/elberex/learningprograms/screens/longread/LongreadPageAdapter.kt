/*
 * Adapter for longread page components. It ignores the view type and presenter, so every item is
 * inflated from item_longread_page and bound by a PageHolder that shares the single click listener
 * passed to the constructor.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LongreadPageAdapter(private val clickListener: OnComponentClickListener) :
    ComponentAdapter() {

    /**
     * These action-name constants are not referenced anywhere inside this adapter.
     */
    companion object {
        const val ACTION_IMAGE_CLICK = "image_click"
        const val ACTION_BTN_CLICK = "btn_click"
        const val ACTION_SCROLL = "scroll"
    }
    /**
     * Because type and presenter are unused, mixed component types still get the same page layout
     * and holder class.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View = inflateView(parent, R.layout.item_longread_page)
        // A fresh holder is built per created view, but each one keeps the same clickListener
        // instance.
        return PageHolder(
            view,
            clickListener
        )
    }
    /**
     * Returns exactly what the base adapter returns.
     */
    public override fun getItem(position: Int): ComponentData {
        return super.getItem(position)
    }



}
