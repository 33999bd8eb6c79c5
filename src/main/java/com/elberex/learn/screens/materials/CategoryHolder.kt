/*
 * Holder for category header rows in materials lists. It shows the category name and shows the
 * info icon only when the category has non-empty tooltip text.
 */
package com.elberex.learn.screens.materials

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.learn.R
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CategoryHolder<P : AbstractMaterialsPresenter<P>>(val view: View, presenter: P) :
    ScreenViewHolder<Any, P>(view, presenter) {
    override fun refreshState(actualData: Any) {
        // Items of any other type leave the views untouched, so the row keeps whatever it showed
        // before.
        if (actualData is CategoryItem) {
            view.findViewById<TextView>(R.id.category_title).text = actualData.name
            view.findViewById<ImageView>(R.id.category_info).visibility =
                if (actualData.tooltipText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
