package com.elberex.core.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base RecyclerView holder for popup menu rows; subclasses bind a MenuData and keep the popup
 * dismisser.
 */
abstract class MenuItem(view: View, val dismissPopup: DismissPopup) :
    RecyclerView.ViewHolder(view) {

    abstract fun applyData(data: MenuData)
}
