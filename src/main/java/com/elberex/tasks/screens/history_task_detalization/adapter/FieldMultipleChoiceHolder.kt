/*
 * Renders one task-history field as a multiple-choice list inside a view tree built with the view
 * DSL, with an optional title, an optional comment block and a show-all/hide toggle. refreshState
 * reads the row's component map and binds the title, the comment and a new ChooserAdapter fed with
 * the list items. The toggle text is hidden until the adapter's expandListener or updateList shows
 * it. isExpanded is flipped on each toggle click and picks the toggle's label, and refreshState
 * does not reset it.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toStringLimit
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.title
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh

class FieldMultipleChoiceHolder(parent: ViewGroup, isTablet: Boolean) : CommonFieldHolder(
    parent.frame {
        linearLayout(orientation = LinearLayout.VERTICAL) {
            paddingVertical(parent.dp(16f))

            titleTextHigh {
                padding(parent.dp(16f), parent.dp(16f), 0, 0)
            }

            recyclerView {
                padding(parent.dp(10f), parent.dp(16f), parent.dp(8f), 0)
            }

            title() {
                padding(parent.dp(16f), parent.dp(16f), parent.dp(8f), 0)
            }

            linearLayout(orientation = LinearLayout.VERTICAL) {
                id = DslR.idLayout.titleLayout
                paddingTop(parent.dp(14f))
                titleCaption {
                    padding(parent.dp(16f), parent.dp(16f), 0, 0)
                }
                titleTextHigh {
                    padding(parent.dp(16f), parent.dp(16f), parent.dp(2f), 0)
                }
            }
        }
    }, isTablet = isTablet
) {
    // Holds the comment caption and text; it stays hidden unless the bound data carries a non-null
    // comment.
    private val textLayout = itemView.findViewById<LinearLayout>(DslR.idLayout.titleLayout)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val showHideText = itemView.findViewById<TextView>(R.id.title_text)

    private val titleCaption = itemView.findViewById<TextView>(R.id.title_caption)
    // Searched only inside textLayout, so it cannot resolve to a view with the same id elsewhere
    // in the item.
    private val comment = textLayout.findViewById<TextView>(R.id.title)
    private val list = itemView.findViewById<RecyclerView>(R.id.list)
    private var isExpanded = false

    companion object {
        /**
         * Lists longer than this are expandable, so 4 or more items get the toggle while 3 items
         * show in full.
         */
        const val MIN_VISIBLE_BUTTONS = 3
    }

    init {
        showHideText.gone()
        showHideText.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondary))
        // The flag flips before toggleExpand, so any label chosen from isExpanded after the toggle
        // sees the new state.
        showHideText.setOnClickListener {
            isExpanded = !isExpanded
            (list.adapter as? ChooserAdapter)?.toggleExpand()
        }
        textLayout.gone()
        titleCaption.text = string(R.string.common_comment_placeholder)
        list.layoutManager = LinearLayoutManager(itemView.context)
        list.isFocusableInTouchMode = true
    }

    override fun refreshState(actualData: ComponentData) {
        // Holders are reused across rows, so the comment block and toggle are hidden first and
        // shown again only when this row's data calls for them.
        super.refreshState(actualData)
        textLayout.gone()
        showHideText.gone()
        (actualData.data[CommentComponent::class.java] as? CommentComponent)?.let { component ->
            component.comment?.let {
                textLayout.visible()
                // The comment text is passed through toStringLimit(1000) before it is shown.
                comment.text = it.toStringLimit(1000)
            }
        }

        (actualData.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
            val adapter = ChooserAdapter(type = if (actualData.data[IsMultipleChoiceComponent::class.java] is IsMultipleChoiceComponent) 1 else 0,
                isExpandable = items.size > FieldMultipleChoiceHolder.MIN_VISIBLE_BUTTONS,
                expandListener = {
                    showHideText.visible()
                    if (isExpanded)
                        showHideText.setText(com.elberex.tasks.R.string.common_hide_button)
                    else
                        showHideText.setText(com.elberex.tasks.R.string.common_show_all_text)
                })
            list.adapter = adapter
            adapter.setItems(items)
        }

        (actualData.data[TitleComponent::class.java] as? TitleComponent).let { title.text = it?.title }
    }

    // Reapplies the current isExpanded to the adapter from the bound data: with 5 items, collapsed
    // shows the first 3 under the show-all label, expanded shows all 5 under the hide label, and 3
    // or fewer items show in full with the toggle hidden.
    private fun updateList() {
        (actualData as ComponentData).data[ListComponent::class.java].let { component ->
            (component as? ListComponent)?.items?.let { items ->
                (list.adapter as? ChooserAdapter)?.run {
                    if (items.size > FieldMultipleChoiceHolder.MIN_VISIBLE_BUTTONS) {
                        showHideText.visible()
                        if (isExpanded) {
                            showHideText.setText(com.elberex.tasks.R.string.common_hide_button)
                            setItems(items)
                        } else {
                            showHideText.setText(com.elberex.tasks.R.string.common_show_all_text)
                            setItems(items.take(FieldMultipleChoiceHolder.MIN_VISIBLE_BUTTONS))
                        }
                    } else {
                        showHideText.gone()
                        setItems(items)
                    }
                }
            }
        }
    }
}
