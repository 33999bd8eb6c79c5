/*
 * Lets a layout configure an inner button through this container's own attributes, and swap the
 * button's label for a spinner while work runs. prepare inflates the child layout into this view,
 * passes the container's attributes to the button and stores android:text so it can be restored.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.elberex.commonresources.views.ElberexCircularProgressView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.visible

/**
 * Wraps an ElberexButtonView and a circular progress view from the inflated layout, switching
 * between the button text and the spinner.
 */
class ElberexCircleProgressButtonView : FrameLayout {

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(attrs)
    }

    private var button: ElberexButtonView? = null
    private var progress: ElberexCircularProgressView? = null

    private var isTextShowed = true

    private var textButton: String = ""

    fun prepare(attrs: AttributeSet?) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.view_elberex_circle_progress_button, this, true)

        button = root.findViewById(R.id.button)
        progress = root.findViewById(R.id.progress)

        // Reapplies style, colours and gravity from the container's attributes, overriding what
        // the button read from the inflated layout.
        button?.prepare(attrs)

        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ElberexCircleProgressButtonView, 0, 0)
                .apply {
                    try {
                        textButton = getText(R.styleable.ElberexCircleProgressButtonView_android_text)?.toString() ?: ""
                        button?.text = textButton
                    } finally {
                        recycle()
                    }
                }
        }
    }

    fun toggleProgressAndText() {
        // The flag starts as true, so the first call blanks the label and shows the spinner, and
        // the second call restores the label.
        isTextShowed = !isTextShowed

        if (isTextShowed) {
            button?.text = textButton
            progress?.gone()
        } else {
            button?.text = ""
            progress?.visible()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the inner button changes; super is not called, so the container keeps its own
        // enabled flag.
        button?.isEnabled = enabled
    }

    fun setOnClickListener(listener: ((v: View) -> Unit)?) {
        // This is an overload, not an override: it wraps the lambda for the button, and null
        // clears the button's listener.
        button?.setOnClickListener(listener?.let { View.OnClickListener { listener.invoke(it) } })
    }
}
