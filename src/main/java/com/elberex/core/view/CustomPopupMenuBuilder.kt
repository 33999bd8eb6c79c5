/*
 * Builds a list-based popup menu anchored to a view. Callers chain setAnchorView and addItem, then
 * call build, which inflates the popup, hands the collected items to the list adapter and creates
 * the window, and finally call show, which drops it below the anchor. The builder is the
 * DismissPopup given to the adapter, so rows can close the window through dismiss.
 */
package com.elberex.core.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dp

class CustomPopupMenuBuilder : DismissPopup {

    private var anchorView: View? = null

    private val backgroundId: Int = R.layout.popup_background_layout

    var popupWindow: PopupWindow? = null
    var popupAdapter: PopupMenuAdapter = PopupMenuAdapter(this)

    private val items: MutableList<MenuData> = mutableListOf()

    fun setAnchorView(targetView: View): CustomPopupMenuBuilder {
        anchorView = targetView
        return this
    }

    fun addItem(
        @DrawableRes drawableRes: Int, @StringRes titleRes: Int, callback: () -> Unit
    ): CustomPopupMenuBuilder {
        items.add(MenuData(drawableRes, titleRes, callback))
        return this
    }

    fun build(context: Context): CustomPopupMenuBuilder {
        val popupView = View.inflate(context, backgroundId, null)
        with(popupView.findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(context)
            popupWindow = PopupWindow(popupView, context.dp(230f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupAdapter.setItems(items)
            adapter = popupAdapter
            // Runs on every global layout of the list. When the list is shorter than its laid-out
            // children stacked together, the popup is reopened above the anchor. With 48px rows, 5
            // children, a 40px anchor and 16px of card margins, the y offset is -(240 + 40 + 16) =
            // -296.
            viewTreeObserver.addOnGlobalLayoutListener {
                if (popupWindow != null) {
                    // Calculate height + bias
                    val childItems = getChildAt(0) ?: return@addOnGlobalLayoutListener
                    // Takes the first child's height as the height of every row.
                    val itemsHeight = childItems.height * childCount
                    if (height < itemsHeight) {
                        val contentLayout = popupView.findViewById<View>(R.id.card_content)
                        val margins = (contentLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                            it.topMargin + it.bottomMargin
                        } ?: 0
                        popupWindow?.dismiss()
                        popupWindow?.showAsDropDown(anchorView, 0, 0 - (itemsHeight + (anchorView?.height ?: 0) + margins))
                    }
                }
            }
        }
        return this
    }

    fun show() {
        popupWindow?.showAsDropDown(anchorView)
    }

    override fun dismiss() {
        popupWindow?.dismiss()
    }
}
