/*
 * Shows a CategoryItem in a list row: refreshState puts the category name in the title and shows
 * the info icon only when there is tooltip text. Tapping the icon passes that text to
 * SectionPresenter.onSectionInfoClick.
 */
package com.elberex.learn.screens.sections.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.learn.R
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Viewholder для [CategoryItem]
 */
class CategoryHolder(view: View, presenter: SectionPresenter) : ScreenViewHolder<Any, SectionPresenter>(view, presenter) {

    val categoryTitle: TextView = itemView.findViewById(R.id.category_title)
    val categoryInfo: ImageView = itemView.findViewById<ImageView>(R.id.category_info).apply {
        // The click casts getActualData() to CategoryItem, so the row must hold one; a null
        // tooltip sends nothing.
        setOnClickListener {
            (getActualData() as CategoryItem).tooltipText?.also { text ->
                presenter.onSectionInfoClick(text)
            }
        }
    }

    override fun refreshState(actualData: Any?) {
        val category = actualData as CategoryItem

        categoryTitle.text = category.name
        // Null and empty text both hide the icon with GONE, so it takes no layout space.
        if (category.tooltipText.isNullOrEmpty()) {
            categoryInfo.visibility = View.GONE
        } else {
            categoryInfo.visibility = View.VISIBLE
        }
    }
}
