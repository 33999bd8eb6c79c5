/*
 * Builds and binds a list row that shows a field's title, a caption picked by the field's type,
 * and a description capped at seven lines with a "read full" button. The constructor builds the
 * view tree inline, and the fields look up its children by id. refreshState fills them from the
 * ComponentData map, then waits for one layout pass to decide whether the button should show.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.showFullDescription
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh

class FieldInputValueHolder(parent: ViewGroup, isTablet: Boolean) : CommonFieldHolder(
        parent.frame {
            linearLayout(orientation = LinearLayout.VERTICAL) {
                paddingVertical(parent.dp(16f))
                titleTextHigh { padding(parent.dp(16f), parent.dp(16f), 0, 0) }
                // This inner block gets its own id so that description can be looked up inside it
                // alone, apart from the top title that uses the same view id.
                linearLayout(orientation = LinearLayout.VERTICAL) {
                    id = DslR.idLayout.titleLayout
                    titleCaption { padding(parent.dp(16f), parent.dp(16f), parent.dp(8f), 0) }
                    titleTextHigh {
                        maxLines = 7
                        padding(parent.dp(16f), parent.dp(16f), parent.dp(2f), 0)
                    }
                }
                showFullDescription { padding(parent.dp(16f), parent.dp(16f), parent.dp(4f), 0) }
            }
        },
        isTablet
) {
    // Both title and description look for R.id.title. Searching from itemView returns the first
    // match in tree order, which is the top title.
    private val title: TextView = itemView.findViewById(R.id.title)
    private val textLayout = itemView.findViewById<LinearLayout>(DslR.idLayout.titleLayout)
    private val fieldName = itemView.findViewById<TextView>(R.id.title_caption)
    // This lookup is limited to textLayout, so it finds the seven-line text view under the
    // caption.
    internal val description = textLayout.findViewById<TextView>(R.id.title)
    internal val openFullPanel = itemView.findViewById<TextView>(R.id.open_full_panel)

    init {
        openFullPanel.text = string(itemView.context, R.string.common_review_read_full_button)
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        this.title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // A missing or unknown type falls back to the answer placeholder. For example, "phone"
        // gives the phone placeholder and null gives the answer one.
        this.fieldName.text = when ((actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type) {
            "email" -> string(R.string.common_email_placeholder)
            "phone" -> string(R.string.common_phone_placeholder)
            "datetime" -> string(R.string.common_ddmmyy_placeholder)
            else -> {
                string(R.string.common_answer_placeholder)
            }
        }
        val descriptionData = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        description.text = descriptionData

        // After layout, show the "read full" button only if the description got cut off
        description.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed on its first call, so each refreshState runs the check
                // once after the next layout.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)

                description.layout?.let {
                    // The button shows only when the laid-out Layout's text differs from the text
                    // that was bound.
                    if (it.text.toString() != descriptionData.toString()) {
                        openFullPanel.visibility = View.VISIBLE
                        openFullPanel.setOnClickListener {
                            openFullPanel.visibility = View.GONE
                            // Clicking the button hides it and lifts the seven-line cap so the
                            // whole description shows.
                            description.maxLines = Integer.MAX_VALUE
                        }
                    } else {
                        openFullPanel.visibility = View.GONE
                    }
                }
            }
        })
    }
}
