/*
 * Creates a copy of a view's layout params as the MarginLayoutParams subtype that matches the
 * view's own class, for callers that need margin-capable params of the right kind.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

object VerySmartCastLayout {
    /**
     * Matches the exact runtime class, so a subclass such as a custom LinearLayout falls to the
     * else branch and throws a generic Exception.
     */
    fun cast(parent: View): ViewGroup.MarginLayoutParams = when {
        parent.javaClass == LinearLayout::class.java -> LinearLayout.LayoutParams(parent.layoutParams)
        parent.javaClass == RelativeLayout::class.java -> RelativeLayout.LayoutParams(parent.layoutParams)
        parent.javaClass == FrameLayout::class.java -> FrameLayout.LayoutParams(parent.layoutParams)
        parent.javaClass == ViewGroup::class.java -> ViewGroup.MarginLayoutParams(parent.layoutParams)
        parent.javaClass == RecyclerView::class.java -> RecyclerView.LayoutParams(parent.layoutParams)
        else -> throw Exception("${parent.javaClass} не поддерживается в VerySmartCastLayout. Добавьте в метод cast новый кейс для создание необходимых layoutParams")
    }
}
