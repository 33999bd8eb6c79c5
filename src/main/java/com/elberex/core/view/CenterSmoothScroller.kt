/*
 * Only the end-point calculation is replaced; speed and target search stay as LinearSmoothScroller
 * defines them.
 */
package com.elberex.core.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that stops with the target item in the middle of the list.
 */
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * Box centre minus view centre, whatever snapPreference is. For a box of 0..1000 and a view of
     * 100..300, the result is 500 − 200 = 300.
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}
