package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.status
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

/**
 * A holder for the multiple or single choice item
 */
class FieldMultipleChoiceHolder(
        parent: ViewGroup,
        private val componentClickListener: OnComponentClickListener,
        isTablet: Boolean
) : CommonFieldHolder(parent.frame {
    // If we are on tablet - we will use tablet popup layout.
    linearLayout(orientation = LinearLayout.VERTICAL) {
        id = R.id.content_layout
        // On tablets the content is drawn as a popup. Otherwise it fills the screen on the surface
        // colour.
        background(if (isTablet) R.drawable.bg_popup else R.color.surface)
        // If we are not in tablet mode.
        // we are showing a full screen dialog - need a shadow at the top
        if (!isTablet) shadow()

        frame {
            // Connecting statusFrame to the layout id
            id = DslR.id.status
            padding(
                    parent.dp(16f),
                    parent.dp(16f),
                    parent.dp(16f),
                    0
            )
            status {
                text = parent.context.string(R.string.common_this_is_required_field_error)
                background = Background(R.drawable.bg_round_error_transparent)
                status = StatusMaterial.FAILURE
                style = R.style.Error
            }
        }

        titleTextHigh {
            padding(
                    parent.dp(16f),
                    parent.dp(16f),
                    parent.dp(16f),
                    parent.dp(12f)
            )
        }

        // Setting padding for the recycler view with items
        recyclerView {
            padding(
                    parent.dp(10f),
                    parent.dp(16f),
                    0,
                    parent.dp(16f)
            )
        }

        frame {
            // Connecting commentFrame to the layout id
            id = DslR.idLayout.commentFrame
            padding(
                    parent.dp(16f),
                    parent.dp(16f),
                    0,
                    parent.dp(16f)
            )
            input()

            // Transparent overlay that catches clicks
            // while the comment field is disabled
            frame {
                id = DslR.idLayout.clickableFrame
                width(ViewGroup.LayoutParams.MATCH_PARENT)
                height(ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        // If we are not in tablet mode.
        // we are showing a full screen dialog - need a shadow at the bottom
        if (!isTablet) shadow()
    }
}) {

    // These lookups depend on the ids assigned in the layout built above. The title, edit and list
    // ids come from the DSL builders.
    private val title: TextView = itemView.findViewById(R.id.title)
    private val comment: ElberexEditText = itemView.findViewById(R.id.edit)
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    private val frame: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)
    private val statusFrame: View = itemView.findViewById(DslR.id.status)
    private val contentLayout: ViewGroup = itemView.findViewById(R.id.content_layout)

    private val hapticsService: HapticsService =
            BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        // Animate layout changes of the content layout
        contentLayout.layoutTransition = LayoutTransition()
        // Set hint and disabled state of the comment field
        comment.setHint(string(R.string.common_comment_placeholder))
        // The field starts disabled and half transparent until an answer is checked.
        comment.setVisibleEnabled(false)
        comment.setAlphaInputLayout(.5f)
        // If typing comments
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is ignored and dispatches no comment.
                val text = s ?: return
                // If comment lengthier than 1000 symbols - we cut it
                if (text.length > 1000) {
                    val cuttedText = text.take(1000).toString()
                    comment.setText(cuttedText)
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // kept text.
                    comment.setSelection(cuttedText.length)
                } else {
                    // Dispatching new comment to the state
                    actualData?.apply {
                        +CommentComponent(text.toString())
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // Clicking the transparent frame while the comment field is disabled
        // notifies the listener
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(
                        actualData,
                        "action_click_on_disabled_comment"
                )
            }
        }
        list.layoutManager = LinearLayoutManager(itemView.context)
    }

    override fun refreshState(actualData: ComponentData) {
        // If commenting is not allowed for the question
        // we hide comment field
        if (actualData.data[IsAllowCommentingComponent::class.java] is IsAllowCommentingComponent) {
            commentFrame.visible()
        } else {
            commentFrame.gone()
        }

        // The required field error is shown only while the data carries IsErrorComponent.
        if (hasErrors(actualData)) statusFrame.visible()
        else statusFrame.gone()

        // Getting list of items (answers) from ListComponent
        (actualData.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
            val adapter = ChooserAdapter(
                    if (actualData.data[IsMultipleChoiceComponent::class.java]
                            is IsMultipleChoiceComponent) ChooserAdapter.TYPE_MULTIPLE_CHOICE else ChooserAdapter.TYPE_ONE_CHOICE, {
                // If any click on an answer
                updateCommentField()
                hapticsService.trigger(itemView)
                componentClickListener.onComponentClick(
                        actualData,
                        "action_chooser_change"
                )
            })

            // A new adapter is created on every refresh and holds the current actualData in its
            // click callback. An old adapter never keeps reporting stale data.
            list.adapter = adapter
            adapter.setItems(items)
            // The comment state is set when data is bound, not only after a click, so a field
            // restored with a checked answer is enabled at once.
            updateCommentField()
        }
        // The title is set on every refresh, including when the data has no ListComponent.
        title.text = getTitle()
    }

    // For each holder we check that there are no errors
    private fun hasErrors(actualData: ComponentData): Boolean = actualData.contains(IsErrorComponent)

    // If no answer was chosen, we disable the comment field
    private fun updateCommentField() {
        // A missing ListComponent or null items counts as nothing checked, which keeps the comment
        // field disabled.
        val hasChecked = (actualData.data[ListComponent::class.java] as? ListComponent)?.let { list ->
            list.items?.any { it.contains(IsCheckedComponent) }
        } ?: false
        // The overlay shows only when nothing is checked, so a tap on an unchecked field reaches
        // the listener instead of the input.
        if (hasChecked) frame.gone() else frame.visible()
        comment.setVisibleEnabled(hasChecked)
    }
}
