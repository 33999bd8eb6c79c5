/*
 * Bottom sheet behaviour that ignores every touch and nested scroll, so only code moves the sheet;
 * from fetches the behaviour from a view's layout params.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet behaviour the user cannot drag: the sheet changes state only from code. The layout
 * names it in app:layout_behavior of the sheet view.
 */
class LockBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    /**
     * CoordinatorLayout creates a behaviour named in a layout through this constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    /**
     * Refusing nested scrolls keeps a scrolling list inside the sheet from dragging the sheet
     * along with it.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = false

    companion object {
        /**
         * The behaviour set on the view's CoordinatorLayout params; throws when the view has
         * another one.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): LockBottomSheetBehavior<V> {
            // The first check fails for a view outside a CoordinatorLayout, the second for a sheet
            // with no behaviour or a plain one.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? LockBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with LockBottomSheetBehavior")
        }
    }
}
