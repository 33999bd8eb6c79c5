/*
 * A ViewPager whose swiping can be switched off. While scrollEnable is false, both touch handling
 * and interception return false, so drags are ignored and touches reach the child views. Swiping
 * starts enabled.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager : ViewPager {
    private var scrollEnable = true

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    fun setScrollEnable(enable: Boolean) {
        this.scrollEnable = enable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnable) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnable) super.onInterceptTouchEvent(ev) else false
    }
}
