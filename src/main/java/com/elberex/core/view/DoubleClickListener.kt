/*
 * Splits clicks into single and double clicks. A first click waits 300 ms before it reports a
 * single click, and a second click inside that window cancels the wait.
 */
package com.elberex.core.view

import android.view.View

abstract class DoubleClickListener : View.OnClickListener, View.OnAttachStateChangeListener {

    private var lastClickTime: Long = 0L
    private var view: View? = null
    private val clickRunnable = Runnable {
        view?.let {
            onSingleClick(it)
        }
    }

    abstract fun onDoubleClick(v: View?)
    abstract fun onSingleClick(v: View?)

    /**
     * Drops a pending single click so it does not fire for a detached view.
     */
    override fun onViewDetachedFromWindow(v: View?) {
        v?.removeCallbacks(clickRunnable)
    }

    override fun onClick(v: View) {
        view = v
        val clickTime = System.currentTimeMillis()

        // Clicks at 1000 ms and 1200 ms count as a double click. Resetting lastClickTime to 0
        // makes a third click start a new pair.
        if (clickTime - lastClickTime < DoubleClickDelayMs) {
            onDoubleClick(v)
            v.removeCallbacks(clickRunnable)
            lastClickTime = 0L
        } else {
            v.postDelayed(clickRunnable, DoubleClickDelayMs)
            v.addOnAttachStateChangeListener(this)
            lastClickTime = clickTime
        }
    }

    override fun onViewAttachedToWindow(v: View?) { }

    companion object {
        private const val DoubleClickDelayMs = 300L
    }
}
