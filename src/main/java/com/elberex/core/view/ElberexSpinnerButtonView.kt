/*
 * Shows a button that can be swapped for an indeterminate spinner while work runs, both stacked in
 * one frame. showProgress blanks the button label and blocks clicks on the frame, and hideProgress
 * restores the last text given to setText and re-enables clicks.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.elberex.core.dp

class ElberexSpinnerButtonView : FrameLayout {

    private var button: ElberexButtonView? = null
    private var progress: ProgressBar? = null
    /**
     * Last label set; kept so hideProgress can restore it after showProgress blanked the button.
     */
    private var text: String = ""

    constructor(context: Context) : super(context) { prepare(null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { prepare(attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { prepare(attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { prepare(attrs) }

    private fun prepare(attrs: AttributeSet?) {
        // Both children are built with the same attributes as the frame.
        button = ElberexButtonView(context, attrs)
        progress = ProgressBar(context, attrs)
        // Children mirror the frame's pressed and enabled states rather than tracking their own.
        button?.isDuplicateParentStateEnabled = true
        progress?.isDuplicateParentStateEnabled = true

        addView(button)
        addView(progress)

        progress?.visibility = View.GONE

        val pd = dp(4f)
        progress?.setPadding(pd,pd,pd,pd)
    }

    fun setText(value: String) {
        text = value
        button?.setText(value)
    }

    fun showProgress() {
        isClickable = false
        button?.setText("")
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        isClickable = true
        button?.setText(text)
        progress?.visibility = View.GONE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Becoming visible always brings back the button and ends any running spinner, restoring
        // its text and clicks.
        if (visibility == View.VISIBLE) {
            button?.visibility = View.VISIBLE
            if (progress?.visibility == View.VISIBLE) hideProgress()
        }
    }

}
