/*
 * Wraps a CheckBox and a separate TextView label, inflated from one layout into this frame, so
 * they act as a single check-box control. Every constructor calls init, which inflates the
 * children before anything reads them. Tapping the label toggles the box. Checked state, enabled
 * state, text and the change listener are all passed through to the two children.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexCheckBox : FrameLayout {
    /**
     * Looked up lazily so the lookup runs only after init has inflated the layout; reading it
     * before that would find no view and fail.
     */
    private val checkBoxFrame: CheckBox by lazy {
        findViewById<CheckBox>(R.id.checkbox_frame)
    }
    private val checkBoxText: TextView by lazy {
        findViewById<TextView>(R.id.checkbox_text)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    var isChecked: Boolean
        get() = checkBoxFrame.isChecked
        set(value) {
            checkBoxFrame.isChecked = value
        }

    override fun setEnabled(enabled: Boolean) {
        checkBoxFrame.isEnabled = enabled
        checkBoxText.isEnabled = enabled
    }

    private fun init(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_elberex_checkbox, this)
        // Label taps change the box only while it is enabled, and setting isChecked here also
        // fires any listener registered through setOnCheckedChangeListener.
        checkBoxText.setOnClickListener {
            if (checkBoxFrame.isEnabled) {
                checkBoxFrame.isChecked = !checkBoxFrame.isChecked
            }
        }
    }

    fun setText(text: String?) {
        checkBoxText.text = text
    }

    fun setOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
        checkBoxFrame.setOnCheckedChangeListener { buttonView, isChecked ->
            listener(buttonView, isChecked)
        }
    }
}
