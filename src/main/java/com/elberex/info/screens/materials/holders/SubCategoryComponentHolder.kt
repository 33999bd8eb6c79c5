/*
 * Binds an expandable sub-category header. After the base binding, it switches the button label
 * between expand and roll up and shows the new-items counter only while collapsed. Whether the
 * header can expand decides if the button is visible and gets the click listener.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.HeaderHolder
import com.elberex.info.R

/**
 * Холдер раскрывающегося заголовка
 */
internal class SubCategoryComponentHolder(
    itemView: View,
    listener: ExpandClickListener,
) : HeaderHolder(itemView, listener) {

    /**
     * Lazy, so the views are looked up on first bind rather than during construction.
     */
    private val countIsNew: CounterBadge by lazy { itemView.findViewById(R.id.counter_badge) }
    private val expand: TextView by lazy { itemView.findViewById(R.id.text) }

    override fun refreshStateComponent(actualData: ComponentData) {
        super.refreshStateComponent(actualData)
        // While expanded, the counter is reset to 0. While collapsed, it shows the
        // IsNewCountComponent count, or 0 when that component is absent.
        if (isExpanded()) {
            expand.setText(R.string.common_roll_up_button)
            countIsNew.setCount(0)
        } else {
            countIsNew.setCount((actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count
                ?: 0)
            expand.setText(R.string.common_expand_button)
        }
        // The listener is registered again on every bind. When expanding is impossible, the
        // title's click listener is cleared instead.
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            registerClickListener(expand)
        } else {
            expand.visibility = View.GONE
            title.setOnClickListener(null)
        }
    }
}
