/*
 * Builds a radio control from a RadioButton and a separate TextView, both inflated from a layout
 * into this FrameLayout. Checked state, enabled state, text and the change listener are all passed
 * through to those children. Every constructor inflates the layout in init before the lazy child
 * lookups can run.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexRadioButton : FrameLayout {

    /**
     * Resolved on first use, which comes after init has inflated the layout.
     */
    private val radioButtonFrame by lazy { findViewById<RadioButton>(R.id.radiobutton_frame) }
    private val radioButtonText by lazy { findViewById<TextView>(R.id.radiobutton_text) }

    var isChecked: Boolean
        get() = radioButtonFrame.isChecked
        set(value) {
            radioButtonFrame.isChecked = value
        }

    /**
     * Does not call super, so only the two children are disabled and the frame's own enabled flag
     * is unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        radioButtonFrame.isEnabled = enabled
        radioButtonText.isEnabled = enabled
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_radiobutton, this)
        radioButtonText.setOnClickListener {
            // A label click can only check the button, never uncheck it, and does nothing while
            // the button is disabled.
            if (radioButtonFrame.isEnabled) radioButtonFrame.isChecked = true
        }
    }

    fun setText(text: String?) {
        radioButtonText.text = text
    }

    fun setOnCheckedChangeListener(listener: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
        // Each call replaces the RadioButton's previous listener, so only the last lambda is
        // notified.
        radioButtonFrame.setOnCheckedChangeListener { buttonView, isChecked -> listener(buttonView, isChecked) }
    }
}
