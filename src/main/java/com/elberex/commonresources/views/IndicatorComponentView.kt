/*
 * Shows a status icon by setting one of four drawables as the view's background. setStatus always
 * makes the view visible, and nothing here hides it again. In the editor preview, every
 * constructor shows the completed icon but restores the visibility read from XML.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.R

class IndicatorComponentView: AppCompatImageView {
    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            // Saved because setCompleted forces VISIBLE, which would otherwise override a hidden
            // state set in the layout.
            val visibility = visibility
            setCompleted()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val visibility = visibility
            setCompleted()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            val visibility = visibility
            setCompleted()
            setVisibility(visibility)
        }
    }

    enum class Status {
        CHECKING,
        COMPLETED,
        FAILED,
        CHANGED
    }

    fun setStatus(status: Status) {
        when (status) {
            Status.CHECKING -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_checking)
            }
            Status.COMPLETED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_completed)
            }
            Status.FAILED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_failed)
            }
            Status.CHANGED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_changed)
            }
        }
    }

    /**
     * Same as setStatus(Status.COMPLETED), so it also makes the view visible.
     */
    fun setCompleted() {
        setStatus(Status.COMPLETED)
    }
}
