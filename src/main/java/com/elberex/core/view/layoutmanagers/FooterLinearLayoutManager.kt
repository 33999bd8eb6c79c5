/*
 * Lays out a vertical list so that its last item rests against the bottom padding when the content
 * is shorter than the list. It also stops the list from scrolling when a child asks to be brought
 * on screen. Every other item is laid out by the base class unchanged.
 */
package com.elberex.core.view.layoutmanagers

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FooterLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    // The last item is shifted down so that it sticks to the bottom edge of the list
    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        // Only the last adapter position is moved; all earlier positions pass straight through.
        if (layoutParams.absoluteAdapterPosition < itemCount - 1) {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        } else {
            val parentBottom = height - paddingBottom
            if (bottom < parentBottom) {
                // With height 1000 and paddingBottom 20, parentBottom is 980, so a last item
                // ending at 700 moves down by 280 and keeps its height.
                val offset = parentBottom - bottom
                super.layoutDecoratedWithMargins(child, left, top + offset, right, bottom + offset)
            } else {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
            }
        }
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean
    ): Boolean {
        // Returning false without calling super means no scroll happens when a child, for example
        // a focused one, requests to be shown.
        return false
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        return false
    }
}
