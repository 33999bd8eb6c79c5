/*
 * A compound input widget: it inflates a layout that holds an EditText inside a TextInputLayout, a
 * clickable trailing icon in its own container, and a separate error TextView, and passes most
 * text, listener and input-type calls on to the inner EditText. Construction reads standard
 * Android attributes and a custom tint attribute, records the EditText's original padding, and
 * then widens the right padding when an icon is present. Error display is split in two:
 * setActivated switches the TextInputLayout's error state with its own message hidden, while
 * setError, showError and hideError drive the separate TextView. readOnly and writeOnly share
 * savedInputType, so leaving read-only mode restores the type that was in place before.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.elberex.commonresources.R
import com.elberex.commonresources.dp
import com.google.android.material.textfield.TextInputLayout

import kotlin.math.min

@Suppress("MemberVisibilityCanBePrivate")
class ElberexEditText : FrameLayout {
    /**
     * Views are looked up on first access, so they may only be used after init has inflated the
     * layout; every constructor calls init first.
     */
    private val input: EditText by lazy { findViewById<EditText>(R.id.input) }
    private val inputLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.input_layout) }
    private val actionRight: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.action) }
    private val actionRightLayout: View by lazy { findViewById<View>(R.id.action_container) }
    private val error: TextView by lazy { findViewById<TextView>(R.id.error) }
    /**
     * Base padding captured once in init; invalidateActions always starts from these values, so
     * repeated calls never stack the extra icon space.
     */
    private val inputPadding = Rect()
    /**
     * Non-null only while read-only mode holds the type that writeOnly should restore; the
     * inputType setter clears it.
     */
    private var savedInputType: Int? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_edit_text, this)

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ElberexEditText, 0, 0)

            // obtainStyledAttributes expects an ascending attribute array, hence sort(); every
            // index is then found with indexOf rather than assumed from the declaration order.
            val androidStyleable = intArrayOf(
                android.R.attr.imeOptions,
                android.R.attr.inputType,
                android.R.attr.maxLines,
                android.R.attr.hint,
                android.R.attr.text,
                android.R.attr.drawableRight,
                android.R.attr.drawableEnd
            ).apply { sort() }

            val theme = context.theme
            val androidTa = theme.obtainStyledAttributes(attrs, androidStyleable, 0, 0)

            try {
                // Each integer attribute falls back to the inflated EditText's current value, so
                // attributes missing from XML keep the layout defaults.
                input.imeOptions =
                    androidTa.getInt(
                        androidStyleable.indexOf(android.R.attr.imeOptions),
                        input.imeOptions
                    )
                input.inputType =
                    androidTa.getInt(
                        androidStyleable.indexOf(android.R.attr.inputType),
                        input.inputType
                    )
                input.maxLines = androidTa.getInt(
                    androidStyleable.indexOf(android.R.attr.maxLines),
                    input.maxLines
                )
                // Hint and text have no fallback: a missing attribute yields null, and that null
                // is assigned as is.
                inputLayout.hint =
                    androidTa.getString(androidStyleable.indexOf(android.R.attr.hint))
                input.setText(androidTa.getString(androidStyleable.indexOf(android.R.attr.text)))
                // drawableEnd takes priority over drawableRight; if neither is set the icon
                // becomes null and invalidateActions adds no extra padding.
                val drawableEnd = androidTa.getDrawable(
                    androidStyleable.indexOf(android.R.attr.drawableEnd)
                )
                actionRight.setImageDrawable(
                    drawableEnd ?: androidTa.getDrawable(
                        androidStyleable.indexOf(android.R.attr.drawableRight)
                    )
                )
                ImageViewCompat.setImageTintList(
                    actionRight,
                    ta.getColorStateList(R.styleable.ElberexEditText_drawableRightTint)
                )
            } finally {
                // Both typed arrays are recycled in finally, even if reading an attribute throws.
                ta.recycle()
                androidTa.recycle()
            }
        }

        // Captured before invalidateActions runs, so the stored base excludes the icon space.
        inputPadding.set(
            input.paddingLeft,
            input.paddingTop,
            input.paddingRight,
            input.paddingBottom
        )

        invalidateActions()
        hideError()
    }

    /**
     * Clicks and focus changes go to the inner EditText, not this container, so the listener
     * receives the EditText as its view.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        input.setOnClickListener(l)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        input.onFocusChangeListener = l
    }

    var imeOptions: Int
        set(value) {
            input.imeOptions = value
        }
        get() = input.imeOptions

    var inputType: Int
        set(value) {
            // Reassigning inputType can move the cursor, so its end position is restored and
            // clamped to the text length; for example, cursor 10 with 6 characters gives 6.
            val cursorPosition = input.selectionEnd
            input.inputType = value
            // A type set while read-only is the one writeOnly brings back.
            savedInputType = null
            input.setSelection(min(input.length(), cursorPosition))
        }
        get() = input.inputType

    fun setMaxLines(value: Int) {
        input.maxLines = value
    }

    fun setDrawableRightTint(colorList: ColorStateList?) {
        ImageViewCompat.setImageTintList(actionRight, colorList)
    }

    fun setDrawableRight(drawable: Drawable?) {
        actionRight.setImageDrawable(drawable)
        invalidateActions()
    }

    /**
     * Disabling dims only the action container to half alpha; the input layout keeps its alpha
     * unless setVisibleEnabled is used.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout.isEnabled = enabled
        actionRightLayout.isEnabled = enabled
        actionRightLayout.alpha = if (enabled) 1.0f else .5f
    }

    fun setVisibleEnabled(enabled: Boolean) {
        isEnabled = enabled
        inputLayout.alpha = if (enabled) 1.0f else .5f
    }

    fun setAlphaInputLayout(alpha: Float) {
        inputLayout.alpha = alpha
    }

    /**
     * The wrapper passes this view, not the action container, to the listener, so handlers such as
     * TogglePasswordClickAction can cast it to ElberexEditText.
     */
    fun setActionRight(listener: OnClickListener?) {
        if (listener != null) {
            actionRightLayout.setOnClickListener { listener.onClick(this) }
        } else {
            actionRightLayout.setOnClickListener(null)
        }
    }

    fun getText(): Editable = input.text

    fun setText(text: String?) {
        input.setText(text)
    }

    fun setSelection(index: Int) {
        input.setSelection(index)
    }

    fun setHint(hint: String?) {
        inputLayout.hint = hint
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input.transformationMethod = method
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
        invalidateInput()
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        input.removeTextChangedListener(watcher)
        invalidateInput()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input.setOnEditorActionListener(listener)
    }

    fun hideActionRight() {
        actionRightLayout.visibility = View.GONE
    }

    fun showActionRight() {
        actionRightLayout.visibility = View.VISIBLE
    }

    fun setError(value: String?) {
        error.text = value
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // Error is shown only if isActivated

        if (isActivated) {
            // A blank error puts the layout into its error state
            inputLayout.error = " "
        } else {
            inputLayout.error = null
        }

        // The layout's built-in error message is hidden after every call, so the error state shows
        // only as styling and any message comes from the separate error view.
        inputLayout.findViewById<TextView>(R.id.textinput_error)?.visibility = View.GONE
    }

    fun showError() {
        error.visibility = View.VISIBLE
    }

    fun hideError() {
        error.visibility = View.GONE
    }

    /**
     * Setting the current text back through setText makes attached watchers receive a change for
     * the existing content; this is how a newly added HidePasswordOnEmptyListener reacts to a
     * field that starts empty.
     */
    private fun invalidateInput() {
        input.setText(input.text)
    }

    /**
     * The right padding is the saved base plus dp(28f) when an icon drawable exists, and the plain
     * base otherwise, so text does not run under the icon.
     */
    private fun invalidateActions() {
        if (actionRight.drawable != null) {
            input.setPadding(
                inputPadding.left,
                inputPadding.top,
                inputPadding.right + dp(28f),
                inputPadding.bottom
            )
        } else {
            input.setPadding(
                inputPadding.left,
                inputPadding.top,
                inputPadding.right,
                inputPadding.bottom
            )
        }
    }

    /**
     * The inputType is saved only on the first call: removing the key listener leaves the EditText
     * at TYPE_NULL, so a second call would otherwise record that type.
     */
    fun readOnly() {
        input.isFocusableInTouchMode = false
        input.isFocusable = false
        input.isClickable = false
        // Removing the key listener blocks typing; writeOnly brings it back by re-applying
        // the inputType saved here.
        if (savedInputType == null) savedInputType = input.inputType
        input.keyListener = null
        // Long text is truncated with a trailing ellipsis while read-only; writeOnly clears this.
        input.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * If readOnly was never called, or inputType was set while read-only, the current type is
     * reassigned, which still brings back a key listener.
     */
    fun writeOnly() {
        input.isFocusableInTouchMode = true
        input.isFocusable = true
        input.isClickable = true
        // Assigning the saved inputType again restores the key listener that readOnly removed.
        input.inputType = savedInputType ?: input.inputType
        // Cleared so that the next readOnly records a fresh type.
        savedInputType = null
        input.ellipsize = null
    }
}
