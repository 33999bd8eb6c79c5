/*
 * Wraps a screen's own view inside a hideable Material bottom sheet. The sheet layout is inflated,
 * the screen's base root is placed in the sheet's scroll container, and getRoot returns the sheet,
 * so the whole sheet is added and removed as one. Every way of hiding the sheet ends in
 * presenter.back(): the close icon, a click on the outer root, or a drag. The sheet starts hidden
 * and, unless a subclass opts out, expands after the first layout pass.
 */
package com.elberex.core.screens.bottom_sheet

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BottomSheetView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {
    private lateinit var rootForChild: ViewGroup
    private lateinit var bottomSheet: BottomSheetBehavior<LinearLayout>

    override fun initAndroidView(container: ViewGroup, progress: View, activity: Activity) {
        rootForChild = LayoutInflater.from(activity).inflate(
            R.layout.screen_bottom_sheet, container, false
        ) as ViewGroup

        // This runs before addToContainerView, which reads the base class root through
        // super.getRoot().
        super.initAndroidView(container, progress, activity)

        addToContainerView(rootForChild.findViewById<NestedScrollView>(R.id.nested_scroll_container))

        rootForChild.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            hideKeyboard()
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
        rootForChild.findViewById<TextView>(R.id.title_bottom_sheet).text = getTitleBottomSheet()

        // This is assigned after the close listener is registered; that listener reads bottomSheet
        // only when clicked, and by then it is set.
        bottomSheet = BottomSheetBehavior.from(rootForChild.findViewById(R.id.bottom_sheet))
        bottomSheet.isHideable = true
        // With skipCollapsed, a downward drag from the expanded state goes straight to hidden,
        // which the callback treats as leaving the screen.
        bottomSheet.skipCollapsed = true
        bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Closing the sheet and navigating back are one action, so the close paths
                    // only need to set STATE_HIDDEN.
                    presenter.back()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        if (isAutoExpandable()) {
            // Expand once after the first layout pass
            rootForChild.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                    // Removing the listener means later layout passes do not expand again a sheet
                    // that the user has hidden or is dragging.
                    rootForChild.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }

        // A click on the outer root that no child consumes hides the sheet, and through the
        // callback leads back.
        rootForChild.setOnClickListener {
            hideKeyboard()
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // The sheet starts hidden. Screens whose isAutoExpandable returns false stay hidden until
        // they call setStateBottomSheet.
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    protected fun setStateBottomSheet(state: Int) {
        bottomSheet.state = state
    }

    protected fun addToContainerView(containerView: ViewGroup) {
        containerView.addView(super.getRoot())
    }

    override fun addToContainer(container: ViewGroup) {
        container.addView(rootForChild)
    }

    override fun removeFromContainer(container: ViewGroup) {
        container.removeView(rootForChild)
    }

    fun hideCloseButton() {
        rootForChild.findViewById<AppCompatImageView>(R.id.close).visibility = View.GONE
    }

    fun showCloseButton() {
        rootForChild.findViewById<AppCompatImageView>(R.id.close).visibility = View.VISIBLE
    }

    fun hideHead() {
        rootForChild.findViewById<LinearLayout>(R.id.head).visibility = View.GONE
    }

    /**
     * This returns the sheet layout rather than the base root, so addToContainer,
     * removeFromContainer and every caller of getRoot handle the whole sheet. getSuperRoot gives
     * access to the inner content view.
     */
    override fun getRoot(): View {
        return rootForChild
    }

    protected fun getSuperRoot() = super.getRoot()

    protected open fun isAutoExpandable(): Boolean {
        return true
    }

    protected open fun matchParentBottomSheetHeight() = false

    open fun getTitleBottomSheet(): String = ""

}
