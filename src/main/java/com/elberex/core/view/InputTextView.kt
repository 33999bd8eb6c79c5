/*
 * Wraps a Material TextInputLayout, its edit text and a clear icon, all inflated from one layout,
 * into a single view set up from XML. The constructors that take attributes read the custom icon
 * mode plus the platform inputType, hint and text, then applyIcon sets up either a clear button
 * driven by a text watcher or password-toggle styling. The public setters forward to the inner
 * views. The clear icon runs a replaceable callback that empties the text by default.
 */
package com.elberex.core.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.google.android.material.textfield.TextInputLayout

class InputTextView : FrameLayout {
    enum class AdditionalIonInputType {
        INPUT,
        CLEARABLE_INPUT,
        PASSWORD;

        companion object {
            /**
             * Maps a stored XML integer back to a mode, and any unknown value falls back to INPUT:
             * 2 gives PASSWORD, while 5 or -1 gives INPUT.
             */
            fun getByOrdinal(ordinal: Int): AdditionalIonInputType {
                return when (ordinal) {
                    CLEARABLE_INPUT.ordinal -> CLEARABLE_INPUT
                    PASSWORD.ordinal -> PASSWORD
                    else -> INPUT
                }
            }
        }

    }

    private lateinit var input: AppCompatEditText
    private lateinit var inputLayout: TextInputLayout
    private lateinit var clear: AppCompatImageView
    /**
     * This default callback only runs on a click, after init has assigned the lateinit input.
     */
    private var clearListener: () -> Unit = { input.setText("") }
    private var additionalIconInputType = AdditionalIonInputType.INPUT

    /**
     * With no attributes, nothing is read and applyIcon never runs, so the clear icon keeps the
     * state set by the inflated layout.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {

        // The view is inflated without a parent, so the root's own XML layout params are dropped
        // and addView gives it this FrameLayout's defaults.
        val root = inflate(context, R.layout.view_input_text, null)
        addView(root)

        input = root.findViewById(R.id.input)
        inputLayout = root.findViewById(R.id.input_layout)
        clear = root.findViewById(R.id.clear)
        clear.setOnClickListener {
            clearListener()
        }

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.InputTextView, 0, 0)
            // obtainStyledAttributes needs the attribute ids in ascending order, so the array is
            // sorted first and each value is then looked up through indexOf on the sorted array.
            val androidAttrs = intArrayOf(android.R.attr.inputType, android.R.attr.hint, android.R.attr.text).apply { sort() }
            val taAndroid = context.theme.obtainStyledAttributes(attrs, androidAttrs, 0, 0)
            try {
                additionalIconInputType = AdditionalIonInputType.getByOrdinal(ta.getInteger(R.styleable.InputTextView_additionalIconInputType, AdditionalIonInputType.INPUT.ordinal))
                // When inputType is absent from XML, the layout's value is kept.
                input.inputType = taAndroid.getInt(androidAttrs.indexOf(android.R.attr.inputType), input.inputType)
                // When hint or text is missing from XML, getText returns null, which clears any
                // hint or text the layout had.
                inputLayout.hint = taAndroid.getText(androidAttrs.indexOf(android.R.attr.hint))
                input.setText(taAndroid.getText(androidAttrs.indexOf(android.R.attr.text)))
                // Runs only when attributes are present.
                applyIcon()
            } finally {
                ta.recycle()
                taAndroid.recycle()
            }
        }
    }

    fun getText(): Editable? = input.text

    fun setText(text: String) {
        input.setText(text)
    }

    fun setHintText(hintText: String) {
        inputLayout.hint = hintText
    }

    /**
     * In clearable mode, the text watcher overrides this value again on the next text change.
     */
    fun setClearButtonVisibility(visibility: Int) {
        clear.visibility = visibility
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input.transformationMethod = method
    }

    private fun applyIcon() {
        clear.visibility = View.GONE
        // Removing the watcher first keeps repeated calls from registering it twice.
        input.removeTextChangedListener(clearTextWatcher)
        when (additionalIconInputType) {
            AdditionalIonInputType.CLEARABLE_INPUT -> {
                clear.visibility = View.VISIBLE
                input.addTextChangedListener(clearTextWatcher)
            }
            AdditionalIonInputType.PASSWORD -> {
                // Only the drawable and tint are set here. Turning the toggle on is left to
                // setPasswordToggleEnabled.
                inputLayout.setPasswordVisibilityToggleDrawable(ContextCompat.getDrawable(context, R.drawable.eye_icon))
                inputLayout.setPasswordVisibilityToggleTintList(ContextCompat.getColorStateList(context, R.color.sl_eye_color))
            }
            else -> {
                //no-op
            }
        }
    }

    /**
     * Replaces the default clearing action, so a click no longer empties the text unless the new
     * listener does so.
     */
    fun clearListener(listener: () -> Unit) {
        clearListener = listener
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
    }

    fun setPasswordToggleEnabled(enable: Boolean) {
        inputLayout.isPasswordVisibilityToggleEnabled = enable
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input.setOnEditorActionListener(listener)
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this object already
     * exists when init calls applyIcon.
     */
    private val clearTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Typing "a" shows the icon, and deleting back to "" hides it.
            clear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) = Unit

    }
}
