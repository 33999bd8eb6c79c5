/*
 * Binds one form field, held as a ComponentData, to a row with a title, a main edit box, an
 * optional comment box, a status marker and a right-hand action icon. refreshState reads the
 * data's components and sets hint, error, text, keyboard type, chosen-item summary, click mode and
 * action icon, in that order. Later steps can override earlier ones. User input goes back two
 * ways: the text watchers set in init write typed text into the held actualData, and every click
 * or focus change is sent to componentClickListener as one of the string action codes in the
 * companion.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.utils.TintUtils
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

class FieldInputHolder(
    parent: ViewGroup,
    private val componentClickListener: OnComponentClickListener,
    isTablet: Boolean
) : CommonFieldHolder(
    parent.frame(
        FieldInputHolderClosure(
            isTablet,
            parent
        )
    )
) {

    private val input: ElberexEditText by lazy {
        itemView.findViewById(R.id.edit)
    }

    private val titleView: TextView by lazy {
        itemView.findViewById(R.id.title)
    }

    private val comment: ElberexEditText by lazy {
        itemView.findViewById(DslR.id.comment)
    }

    private val frame: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)

    private val statusFrame: View = itemView.findViewById(DslR.id.status)

    private val contentLayout: ViewGroup = itemView.findViewById(R.id.content_layout)

    private val barcodeDrawable = TintUtils.setDrawableTint(
        itemView.context,
        R.drawable.ic_barcode,
        R.color.secondary
    )
    /**
     * The scan, click and drop-down listeners are built once and reused on each refresh. Each one
     * reports its action code with the current actualData, then calls clearError.
     */
    private val barcodeClickAction: View.OnClickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, ACTION_SCAN)
        clearError()
    }

    private val clickListener: View.OnClickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, ACTION_CLICK)
        clearError()
    }

    private val dropDownClickListener: View.OnClickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, ACTION_DROPDOWN_CLICK)
        clearError()
    }

    /**
     * Gaining focus always reports ACTION_ENTER. Losing focus reports ACTION_FINISH only when the
     * field data itself carries no IsSelectedComponent.
     */
    private val onFocusChangeListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (!actualData.contains(IsSelectedComponent))
                    componentClickListener.onComponentClick(actualData, ACTION_FINISH)
            } else {
                componentClickListener.onComponentClick(actualData, ACTION_ENTER)
                clearError()
            }
        }

    override fun refreshState(actualData: ComponentData) {
        titleView.text = getTitle()

        input.setHint(actualData.get<TitleComponent>()?.title)
        // The description is shown as the error text, except for multiple-choice drop-downs. Those
        // hide any error and use 8 dp bottom padding instead of 16 dp.
        if (actualData.get<TypeStringComponent>()?.type != DROPDOWN_MULTIPLE_CHOICE) {
            input.setError(actualData.get<DescriptionComponent>()?.description)
            if (actualData.get<DescriptionComponent>()?.description.isNullOrEmpty()) {
                input.hideError()
            } else {
                input.showError()
            }
            input.setPadding(
                itemView.dp(16f), itemView.dp(0f), itemView.dp(16f), itemView.dp(16f)
            )
        } else {
            input.hideError()
            input.setPadding(itemView.dp(16f), itemView.dp(0f), itemView.dp(16f), itemView.dp(8f))
        }

        var inputText: String = actualData.get<UserInputComponent>()?.input ?: ""


        // setText here fires the input's text watcher, so the shown text is written back as a
        // UserInputComponent on the held data.
        input.setText(inputText)

        // The status marker and the activated state are mutually exclusive. With an error and
        // empty text, the marker shows and the input is not activated. With an error and text such
        // as "abc", the marker is hidden and the input is activated. Without an error, neither
        // applies.
        if (hasErrors(actualData) && inputText.isEmpty()) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }

        input.isActivated = (actualData.contains(IsErrorComponent) && inputText.isNotEmpty())

        if (actualData.get<IsAllowCommentingComponent>() == null) {
            commentFrame.gone()
        } else {
            commentFrame.visible()
            val commentText = actualData.get<CommentComponent>()?.comment ?: ""
            comment.setText(commentText)
        }

        // If any list item is selected, the clickable frame is hidden and the comment box is
        // enabled. If no item is selected, the frame stays visible and the comment box stays
        // disabled.
        val isSelected = actualData.get<ListComponent>()?.items?.any {
            it.contains(IsSelectedComponent)
        } ?: false

        if (isSelected) {
            frame.gone()
        } else {
            frame.visible()
        }
        comment.setVisibleEnabled(isSelected)

        // The field type picks the hint and keyboard class. An unknown or missing type falls back
        // to multi-line text. The multiple-choice branch leaves the input type unchanged.
        when (actualData.get<TypeStringComponent>()?.type) {
            TYPE_EMAIL -> {
                input.setHint(string(R.string.common_email_placeholder))
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            TYPE_DATE -> {
                input.setHint(string(R.string.common_ddmmyy_placeholder))
                input.inputType = InputType.TYPE_CLASS_DATETIME
            }
            TYPE_NUMBER -> {
                input.setHint(string(R.string.common_answer_placeholder))
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }
            DROPDOWN_MULTIPLE_CHOICE -> {
                input.setHint(string(R.string.common_choose_placeholder))
                val chosenList = mutableListOf<String>()
                actualData.get<ListComponent>()?.items?.forEach {
                    if (it.contains(IsSelectedComponent)) {
                        it.get<TitleComponent>()?.title?.let { title ->
                            chosenList.add(title)
                        }
                    }
                }
                // This replaces the text set earlier from UserInputComponent. With one chosen
                // title, that title is shown, cut to 1000 characters. With three, the plural
                // resource is formatted with count 3. In both cases ACTION_CHOOSER_CHANGE is
                // reported. With none chosen, the earlier text stays and nothing is reported.
                if (chosenList.size == 1) {
                    input.setText(chosenList[0].take(1000))
                    componentClickListener.onComponentClick(actualData, ACTION_CHOOSER_CHANGE)
                } else if (chosenList.size > 1) {
                    val chooseText = quantityString(
                        R.plurals.common_d_answers_chosen_placeholder,
                        chosenList.size,
                        chosenList.size
                    )
                    input.setText(chooseText)
                    componentClickListener.onComponentClick(actualData, ACTION_CHOOSER_CHANGE)
                }
                input.dropDown()
            }
            TYPE_PHONE -> {
                input.setHint(string(R.string.common_phone_placeholder))
                input.inputType = InputType.TYPE_CLASS_PHONE
            }
            else -> {
                input.setHint(string(R.string.common_answer_placeholder))
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
        }

        when {
            // The is-check holds only when a ClickableComponent is present, because a null result
            // fails it. Clickable drop-downs get the drop-down action, other clickable fields get
            // the plain click action, and anything else becomes editable.
            actualData.get<ClickableComponent>() is ClickableComponent ->
                if (actualData.get<TypeStringComponent>()?.type == DROPDOWN_MULTIPLE_CHOICE) {
                    setClickable(ACTION_DROPDOWN_CLICK)
                } else {
                    setClickable(ACTION_CLICK)
                }
            else -> setInputable()
        }

        // Drop-downs get no right-hand action. Other fields show the barcode icon and scan action
        // when scanning is enabled. Otherwise the right action is shown with no drawable and no
        // listener.
        if (actualData.get<TypeStringComponent>()?.type != DROPDOWN_MULTIPLE_CHOICE) {
            when {
                actualData.get<IsScanEnabledComponent>() != null -> showBarcodeAction()
                else -> showClearAction()
            }
        }
    }

    init {
        // Animates layout changes inside the content area, such as the comment frame being shown
        // or hidden.
        contentLayout.layoutTransition = LayoutTransition()
        input.setOnFocusChangeListener(onFocusChangeListener)
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The 1000-character cap works by re-setting the text. That setText call fires
                // this watcher again with exactly 1000 characters, which then takes the storing
                // branch. The cursor is moved to the end so typing continues after the cut.
                s?.let {
                    // Text longer than 1000 characters is cut back before it is stored
                    if (it.length > 1000) {
                        val subString = it.take(1000).toString()
                        input.setText(subString)
                        input.setSelection(subString.length)
                    } else {
                        actualData?.run { +UserInputComponent(it.toString()) }
                    }
                }
            }
        })

        comment.setHint(string(R.string.common_comment_placeholder))
        // The comment starts disabled until a refresh finds a selected list item.
        comment.setVisibleEnabled(false)
        comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same cap-then-store loop as the main input, but the text is stored as a
                // CommentComponent.
                s?.let {
                    if (it.length > 1000) {
                        val subString = it.take(1000).toString()
                        comment.setText(subString)
                        comment.setSelection(subString.length)
                    } else {
                        actualData?.run { +CommentComponent(it.toString()) }
                    }
                }
            }
        })
        // Tapping the comment reports ACTION_CLICK_ON_DISABLED_COMMENT only while the main input
        // is disabled.
        comment.setOnClickListener {
            if (!input.isEnabled) {
                componentClickListener.onComponentClick(actualData, ACTION_CLICK_ON_DISABLED_COMMENT)
            }
        }
        // Tapping the clickable frame reports the same action, but only while the comment box is
        // disabled, that is, while no list item is selected.
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(actualData, ACTION_CLICK_ON_DISABLED_COMMENT)
            }
        }

    }

    /**
     * An error is signalled only by the presence of IsErrorComponent, whatever its contents.
     */
    private fun hasErrors(actualData: ComponentData): Boolean {
        return actualData.contains(IsErrorComponent)
    }

    private fun showBarcodeAction() {
        input.showActionRight()
        input.setDrawableRight(barcodeDrawable)
        input.setActionRight(barcodeClickAction)
    }

    private fun showClearAction() {
        input.showActionRight()
        input.setDrawableRight(null)
        input.setActionRight(null)
    }

    private fun setClickable(action: String) {
        // Clickable fields are made read-only, and the tap goes to the matching listener. Any
        // action string other than the two handled here leaves the input read-only with no
        // listener set.
        input.readOnly()
        when (action) {
            ACTION_CLICK -> input.setOnClickListener(clickListener)
            ACTION_DROPDOWN_CLICK -> input.setOnClickListener(dropDownClickListener)
        }
    }

    private fun setInputable() {
        // Editable fields drop any click listener set by an earlier refresh, since the holder can
        // be rebound to different data.
        input.writeOnly()
        input.setOnClickListener(null)
    }

    private companion object {
        /**
         * The listener receives these string values, not the constant names.
         */
        const val ACTION_SCAN = "action_scan"
        const val ACTION_CLICK = "action_click"
        const val ACTION_ENTER = "action_enter"
        const val ACTION_FINISH = "action_done"
        const val ACTION_CHOOSER_CHANGE = "action_chooser_change"
        const val ACTION_CLICK_ON_DISABLED_COMMENT = "action_click_on_disabled_comment"
        const val ACTION_DROPDOWN_CLICK = "action_dropdown_click"

        /**
         * These type values are compared against TypeStringComponent.type in refreshState.
         */
        const val TYPE_NUMBER = "number"
        const val TYPE_DATE = "datetime"
        const val TYPE_EMAIL = "email"
        const val TYPE_PHONE = "phone"

        const val DROPDOWN_MULTIPLE_CHOICE = "dropdown_multiple_choice"
    }
}
