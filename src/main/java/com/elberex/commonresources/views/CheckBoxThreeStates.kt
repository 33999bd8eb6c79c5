/*
 * A check box that keeps its own three-valued state and shows one drawable per value. Every
 * assignment to state redraws the button, and each checked-change event from the base class
 * advances the state, from indeterminate or unchecked to checked and from checked to unchecked,
 * without reading the base class's checked flag.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.elberex.commonresources.R

class CheckBoxThreeStates : AppCompatCheckBox {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Property initializers run before this constructor body, so a new box starts
        // indeterminate rather than at the UNCHECKED default of state.
        state = INDETERMINATE
        updateCheckBox()
        setOnCheckedChangeListener { _, _ ->
            state = if (state == INDETERMINATE || state == UNCHECKED) CHECKED else UNCHECKED
            updateCheckBox()
        }
    }

    private fun updateCheckBox() {
        setButtonDrawable(
            when (state) {
                INDETERMINATE -> R.drawable.ic_checkbox_indeterminate_secondary
                UNCHECKED -> R.drawable.ic_checkbox_unchecked
                CHECKED -> R.drawable.ic_checkbox_cheked_secondary
                else -> R.drawable.ic_checkbox_indeterminate_secondary
            }
        )
    }

    /**
     * Moves to the value after the given state, not the current one: INDETERMINATE or UNCHECKED
     * give CHECKED, while CHECKED or any other value gives UNCHECKED.
     */
    fun toggleState(state: Int) {
        when (state) {
            INDETERMINATE -> this.state = CHECKED
            UNCHECKED -> this.state = CHECKED
            CHECKED -> this.state = UNCHECKED
            else -> this.state = UNCHECKED
        }
        updateCheckBox()
    }

    var state = UNCHECKED
        set(value) {
            field = value
            updateCheckBox()
        }

    companion object {
        const val INDETERMINATE = -1
        const val UNCHECKED = 0
        const val CHECKED = 1
    }
}
