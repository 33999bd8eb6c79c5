/*
 * Binds one profile category widget: it shows the title and feeds the widget's key-value list to a
 * nested FormsAdapter. For the forms, groups and my-groups categories with more than minCount
 * entries, it shows only the first minCount entries plus an expand button. The button switches
 * between the full and the short list and reports each switch, with the row position, through the
 * expand callback. The click handler reads list, which only refreshState assigns, so a bind must
 * happen before any click.
 */
package com.elberex.profile.screens.info.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.R
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.adapter.FormsAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileItemHolder(
        view: View,
        presenter: InfoPresenter,
        private val profileKeys: ProfileKeys,
        private val minCount: Int,
        expand: (Int, Boolean) -> Unit
) : ScreenViewHolder<Widget, InfoPresenter>(view, presenter) {

    var isExpanded = false

    /**
     * The nested RecyclerView is set up inside the adapter's apply block, so it uses this adapter
     * from construction. Turning off nested scrolling lets the outer list handle scrolling.
     */
    private val adapter = FormsAdapter(presenter).apply formsAdapter@{
        view.findViewById<RecyclerView>(R.id.form_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@formsAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(DividerItemDecoration(view.context, LinearLayoutManager.VERTICAL).apply {
                setDrawable(view.context.resources.getDrawable(com.elberex.core.R.drawable.profile_divider))
            })
        }
    }

    /**
     * Holds the full data of the last bound long category, assigned only on that branch of
     * refreshState.
     */
    private lateinit var list: WidgetList<KeyValue>

    init {
        view.findViewById<TextView>(R.id.expand).setOnClickListener {
            // Lists at or below minCount never toggle; for example, with minCount 3 and three
            // entries, a click does nothing.
            if (list.size > minCount) {
                isExpanded = !isExpanded
                // The callback gets the new state before the items change, so the owner can store
                // it per position.
                expand.invoke(adapterPosition, isExpanded)

                if (isExpanded) {
                    adapter.items = list
                    itemView.findViewById<TextView>(R.id.expand).setText(com.elberex.core.R.string.common_roll_up_button)
                } else {
                    itemView.findViewById<TextView>(R.id.expand).setText(com.elberex.core.R.string.common_expand_button)
                    // subList is in range because the size exceeds minCount here; for example,
                    // five entries with minCount 3 show indices 0 to 2.
                    adapter.items = list.subList(0, minCount)
                }
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.category_title).text = actualData.name
        // If the data is not a list, only the title changes and the adapter keeps its previous
        // items.
        val data = (actualData.data as? WidgetList<KeyValue>) ?: return

        when {
            actualData.name == profileKeys.forms || actualData.name == profileKeys.groups || actualData.name == profileKeys.myGroups -> {
                if (data.size > minCount) {
                    itemView.findViewById<TextView>(R.id.expand).visibility = View.VISIBLE
                    list = data

                    // isExpanded is set by the owner from its per-position state before each bind.
                    if (isExpanded) {
                        adapter.items = data
                        itemView.findViewById<TextView>(R.id.expand).setText(com.elberex.core.R.string.common_roll_up_button)
                    } else {
                        itemView.findViewById<TextView>(R.id.expand).setText(com.elberex.core.R.string.common_expand_button)
                        adapter.items = data.subList(0, minCount)
                    }
                } else {
                    // Short lists are shown in full with the button hidden.
                    itemView.findViewById<TextView>(R.id.expand).visibility = View.GONE
                    adapter.items = data
                }
            }
            else -> {
                // Other categories never collapse.
                itemView.findViewById<TextView>(R.id.expand).visibility = View.GONE
                adapter.items = data
            }
        }
    }
}
