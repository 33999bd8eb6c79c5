/*
 * Collects child elements while it is being configured. When it is built, it creates its own group
 * first, then builds and attaches each child in the order the children were declared.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes

import com.elberex.viewdsl.ElementDsl
import com.elberex.viewdsl.ViewDsl

abstract class ViewGroupDsl(@IdRes id: Int = View.NO_ID) : ViewDsl(id) {

    private val children = mutableListOf<ElementDsl>()

    /**
     * Runs the configuration lambda before registering the child, so the child is fully set up,
     * and returns it.
     */
    fun <T : ElementDsl> initView(view: T, init: T.() -> Unit): T {
        view.init()
        children.add(view)
        return view
    }

    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val parentView = super.buildWithAttrs(viewGroup)
        children.forEach { child ->
            val childView = child.buildWithAttrs(parentView as ViewGroup)
            // Some children already have a parent, such as a group found by id inside this one.
            // Those are skipped, because addView rejects a view that already has a parent.
            if (childView.parent == null) {
                parentView.addView(childView)
            }
        }
        return parentView
    }

}
