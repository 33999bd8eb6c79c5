/*
 * Fills one TextView with a category name and a pluralised point count joined by a comma. Nothing
 * is inflated here, so the view is looked up by id among children supplied from XML.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent

class RewardsCategoryView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    fun setData(data: ComponentData) {
        // Missing components fall back to an empty category and zero points. A reward without a
        // category still shows the leading comma and space before the count.
        val category = data.data[CategoryComponent::class.java]
            .let { it as? CategoryComponent }?.category
            ?: ""
        val points = data.data[PointsComponent::class.java]
            .let { it as? PointsComponent }?.points
            ?: 0
        val pointsCount = context.quantityString(
            R.plurals.common_point_number_text,
            points,
            points
        )
        val content = "$category, $pointsCount"
        findViewById<TextView>(R.id.reward_category).text =
            content
    }
}
