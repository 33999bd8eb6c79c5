/*
 * Renders one profile category as a title above a nested list of KeyValue rows. The forms and
 * groups categories get an expand/roll-up toggle when they hold more than minCount rows.
 * refreshState picks the rows from the current isExpanded flag. A tap on the toggle flips that
 * flag, passes this holder's position and the new flag to the expand callback, and swaps the inner
 * adapter between the full list and its first minCount entries.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileItemHolder(
        view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        private val profileKeys: ProfileKeys,
        private val minCount: Int,
        expand: (pos: Int, flag: Boolean) -> Unit
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    /**
     * Each holder owns one inner adapter, built once and refilled on every bind.
     */
    private val adapter = FormsAdapter(presenter)
    /**
     * Keeps the full row list from the last collapsible bind so the toggle can restore it. Only
     * the collapsible branch of refreshState assigns it.
     */
    private lateinit var list: WidgetList<KeyValue>
    var isExpanded = false

    init {
        view.findViewById<RecyclerView>(R.id.form_list).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.form_list).adapter = adapter
        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // list.
        view.findViewById<RecyclerView>(R.id.form_list).isNestedScrollingEnabled = false
        val itemDecorator = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(view.context.resources.getDrawable(R.drawable.profile_divider))
        view.findViewById<RecyclerView>(R.id.form_list).addItemDecoration(itemDecorator)
        view.findViewById<TextView>(R.id.expand).setOnClickListener {
            // This repeats the size check in refreshState. With minCount 3 and only 2 rows, a tap
            // does nothing.
            if (list.size > minCount) {
                isExpanded = !isExpanded
                // The callback runs before the rows change and receives the flag's new value.
                expand(adapterPosition, isExpanded)
                if (isExpanded) {
                    adapter.items = list
                    itemView.findViewById<TextView>(R.id.expand).setText(R.string.common_roll_up_button)
                } else {
                    itemView.findViewById<TextView>(R.id.expand).setText(R.string.common_expand_button)
                    // For example, with minCount 3 and 5 rows, the collapsed state shows rows 0 to
                    // 2 and the expanded state shows all 5.
                    adapter.items = list.subList(0, minCount)
                }
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.category_title).text = actualData.name
        // If the data is not a WidgetList, only the title updates and the inner list keeps its old
        // rows.
        val list = actualData.data as? WidgetList<KeyValue> ?: return
        // only forms and groups can be collapsed to minCount rows
        if ((actualData.name == profileKeys.forms || actualData.name == profileKeys.groups)
                && list.size > minCount) {
            itemView.findViewById<TextView>(R.id.expand).visibility = View.VISIBLE
            this.list = list
            // isExpanded is read, not reset, so the chosen state carries over when this holder
            // binds again.
            if (isExpanded) {
                adapter.items = list
                itemView.findViewById<TextView>(R.id.expand).setText(R.string.common_roll_up_button)
            } else {
                itemView.findViewById<TextView>(R.id.expand).setText(R.string.common_expand_button)
                adapter.items = list.subList(0, minCount)
            }
        } else {
            // Other categories, and forms or groups with minCount rows or fewer, show every row
            // with no toggle.
            itemView.findViewById<TextView>(R.id.expand).visibility = View.GONE
            adapter.items = list
        }
    }
}
