/*
 * RecyclerView with a flag that, when off, makes it ignore touches for scrolling.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView whose touch scrolling can be switched off; scrolling from code
 * (scrollToPosition, smoothScrollToPosition) still works.
 */
class LimitedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var isScrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    /**
     * Returning false while scrolling is disabled leaves touches to the child rows, so they can
     * still be tapped.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        isScrollEnabled && super.onInterceptTouchEvent(e)

    /**
     * While scrolling is disabled the list consumes no touch, so drags neither scroll nor fling
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean =
        isScrollEnabled && super.onTouchEvent(e)
}
