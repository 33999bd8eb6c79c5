/*
 * Shows a StatusMaterial as both a drawable state and a text label. The status comes from the
 * stv_status XML attribute in init or from the status property. Its setter only refreshes the
 * drawable state, and onCreateDrawableState then merges one custom state attribute chosen by the
 * status, so state-list drawables and colors can react to it. The text is filled separately by
 * invalidateText through stringProvider. That runs once when a non-null provider is assigned, so
 * after a later status change the caller must call invalidateText again.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.commonresources.R
import com.elberex.commonresources.data.StatusMaterial

class StatusTextView: AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }


    /**
     * Called from every constructor after super. The attribute's integer is used as an index into
     * StatusMaterial.values(), so the value 0 picks the first constant. The XML enum values must
     * therefore follow the declaration order of StatusMaterial.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.StatusTextView, 0, 0)
            try {
                // -1 means the attribute is absent; the current status is kept then
                attrsArray.getInt(R.styleable.StatusTextView_stv_status, -1).let {
                    if (it >= 0) {
                        status = StatusMaterial.values()[it]
                    }
                }
            } finally {
                // recycle sits in finally so the TypedArray is returned even if reading the
                // attribute throws.
                attrsArray.recycle()
            }
        }
        // A view created in code without attributes starts at NONE.
        if (null == attrs) {
            status = StatusMaterial.NONE
        }
    }

    /**
     * isFemale is passed straight to the provider to choose the word form. With no provider the
     * text is set to null. Statuses without a branch here, such as NONE, PASSED or VIEWED, leave
     * the current text as it is.
     */
    fun invalidateText(isFemale: Boolean) {
        if (status == null) {
            status = StatusMaterial.NONE
        }

        when (status) {
            StatusMaterial.SUCCESS -> text = stringProvider?.getSuccess(isFemale)
            StatusMaterial.FAILURE -> text = stringProvider?.getFailed(isFemale)
            StatusMaterial.CHECKED -> text = stringProvider?.getChecked(isFemale)
            StatusMaterial.NEW -> text = stringProvider?.getNew(isFemale)
            StatusMaterial.IN_PROGRESS -> text = stringProvider?.getInProgress(isFemale)
            StatusMaterial.ON_CHECKING -> text = stringProvider?.getOnChecking(isFemale)
            StatusMaterial.ASSIGNED -> text = stringProvider?.getAssigned(isFemale)
            else -> {}
        }
    }

    /**
     * Assigning null keeps the current text. A non-null provider renders the isFemale = false form
     * at once.
     */
    var stringProvider: CommonStringProvider? = null
        set(value) {
            field = value
            field?.let {
                invalidateText(false)
            }
        }


    /**
     * This can be set to null. The null checks in invalidateText and onCreateDrawableState treat
     * null as NONE.
     */
    var status: StatusMaterial?  = StatusMaterial.NONE
        set(value) {
            field = value
            refreshDrawableState()
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one status state is merged below.
        // mergeDrawableStates writes it into the free space after the base states.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (status == null) {
            status = StatusMaterial.NONE
        }

        // NONE falls to else and adds no state, so selectors see only the base states.
        when (status) {
            StatusMaterial.PASSED -> View.mergeDrawableStates(
                drawableState,
                STATE_PASSED
            )
            StatusMaterial.SUCCESS -> View.mergeDrawableStates(
                drawableState,
                STATE_SUCCESS
            )
            StatusMaterial.FAILURE -> View.mergeDrawableStates(
                drawableState,
                STATE_FAILURE
            )
            StatusMaterial.CHECKED -> View.mergeDrawableStates(
                drawableState,
                STATE_CHECKED
            )
            StatusMaterial.CHECKED_NOT_ACTIVE -> View.mergeDrawableStates(
                drawableState,
                STATE_CHECKED_NOT_ACTIVE
            )
            StatusMaterial.NEW -> View.mergeDrawableStates(
                drawableState,
                STATE_NEW
            )
            StatusMaterial.IN_PROGRESS -> View.mergeDrawableStates(
                drawableState,
                STATE_IN_PROGRESS
            )
            StatusMaterial.ON_CHECKING -> View.mergeDrawableStates(
                drawableState,
                STATE_ON_CHECKING
            )
            StatusMaterial.ASSIGNED -> View.mergeDrawableStates(
                drawableState,
                STATE_ASSIGNED
            )
            StatusMaterial.NOT_USED -> View.mergeDrawableStates(
                drawableState,
                STATE_NOT_USED
            )
            StatusMaterial.VIEWED -> View.mergeDrawableStates(
                drawableState,
                STATE_VIEWED
            )
            else -> {}
        }

        return drawableState
    }

    companion object {

        /**
         * Single-attribute arrays for mergeDrawableStates. For example, a selector item declaring
         * state_new=true matches only while status is NEW.
         */
        val STATE_PASSED = intArrayOf(R.attr.state_passed)
        val STATE_NEW = intArrayOf(R.attr.state_new)
        val STATE_ASSIGNED = intArrayOf(R.attr.state_assigned)
        val STATE_IN_PROGRESS = intArrayOf(R.attr.state_in_progress)
        val STATE_ON_CHECKING = intArrayOf(R.attr.state_on_checking)
        val STATE_CHECKED = intArrayOf(R.attr.state_checked)
        val STATE_CHECKED_NOT_ACTIVE = intArrayOf(R.attr.state_checked_not_active)
        val STATE_SUCCESS = intArrayOf(R.attr.state_success)
        val STATE_FAILURE = intArrayOf(R.attr.state_failure)
        val STATE_NOT_USED = intArrayOf(R.attr.state_not_used)
        val STATE_VIEWED = intArrayOf(R.attr.state_viewed)
    }
}
