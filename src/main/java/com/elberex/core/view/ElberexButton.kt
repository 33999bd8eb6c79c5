/*
 * Builds a clickable button from an inflated layout holding a title, two side icons and a progress
 * bar, configured through XML attributes and setters. A numeric style code makes
 * invalidateBackground choose three things together: the background drawable, whether the progress
 * bar is visible and the text colour selector. It then tints both icons with the resulting text
 * colour. Progress changes restyle the button only at 0 and 100, so BG_SECONDARY_PROGRESS can
 * switch between its in-progress and finished look. A style code of 0 leaves background and text
 * colour untouched.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elberex.core.R

/**
 * Кастомная кнопка со сложным функционалом
 */
class ElberexButton : RelativeLayout {

    /**
     * Style code compared with the companion constants. 0 means no custom styling, and any other
     * value not listed falls to the secondary look.
     */
    private var customBackgroundColor: Int = 0
    /**
     * Background alpha from 0 to 255. Any value other than 255 also forces the semi-transparent
     * text selector in invalidateText.
     */
    private var customBackgroundAlpha: Int = 255
    /**
     * Drawable resource ids, where 0 means no icon.
     */
    private var leftDrawable: Int = 0
    private var rightDrawable: Int = 0
    private var textColorList: ColorStateList? = null
    private var text: String? = null

    private lateinit var textView: TextView
    private lateinit var leftImageView: ImageView
    private lateinit var rightImageView: ImageView
    private lateinit var progressBar: ProgressBar

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val a =
                context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexButton, 0, 0)
            try {
                customBackgroundColor = a.getInteger(R.styleable.ElberexButton_eq_background_color, 0)
                customBackgroundAlpha = a.getInteger(R.styleable.ElberexButton_backgroundAlpha, 255)
                leftDrawable = a.getResourceId(R.styleable.ElberexButton_leftDrawable, 0)
                rightDrawable = a.getResourceId(R.styleable.ElberexButton_rightDrawable, 0)
                textColorList = a.getColorStateList(R.styleable.ElberexButton_text_color)
                text = a.getString(R.styleable.ElberexButton_text)
            } finally {
                a.recycle()
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes are read before inflation because their values are applied to the inflated
        // children straight after.
        initAttrs(attrs)

        isClickable = true
        val inflater = LayoutInflater.from(context)
        // Attaches the layout to this view, so the findViewById calls below find its children.
        inflater.inflate(R.layout.elberex_button, this, true)

        textView = findViewById(R.id.elberex_button_text)
        leftImageView = findViewById(R.id.elberex_button_left_drawable)
        rightImageView = findViewById(R.id.elberex_button_right_drawable)
        progressBar = findViewById(R.id.progress_bar)

        textView.text = text

        if (leftDrawable != 0) {
            leftImageView.setImageResource(leftDrawable)
        }

        if (rightDrawable != 0) {
            rightImageView.setImageResource(rightDrawable)
        }

        // Icons are tinted with the list's default colour only, so their tint does not follow the
        // text's pressed or disabled states.
        if (textColorList != null) {
            textView.setTextColor(textColorList)
            rightImageView.setColorFilter(textColorList!!.defaultColor)
            leftImageView.setColorFilter(textColorList!!.defaultColor)
        } else {
            rightImageView.setColorFilter(textView.currentTextColor)
            leftImageView.setColorFilter(textView.currentTextColor)
        }

        // Runs last, so a non-zero style code replaces the text colour and icon tint set above.
        invalidateBackground()
    }

    /**
     * Установить иконку слева от заголовка
     *
     * При передаче [left] = 0 просто убирает иконку у кнопки
     *
     * @param left ресурс иконки
     */
    fun setLeftDrawable(@DrawableRes left: Int) {
        // A non-zero id sets the icon and re-tints it to match the current text colour, while 0
        // clears it.
        if (left != 0) {
            leftImageView.setImageResource(left)
            invalidateDrawables()
        } else {
            leftImageView.setImageDrawable(null)
        }
    }

    /**
     * Установить progress выполнения
     */
    fun setProgress(progress: Int) {
        // Values outside 0..100 are ignored.
        if (progress in 0..100) {
            progressBar.progress = progress
            // Only the endpoints restyle. With BG_SECONDARY_PROGRESS, 100 hides the bar and shows
            // the finished background, and 0 shows the bar again. Values in between only move the
            // bar.
            if (progress == 100 || progress == 0) {
                invalidateBackground()
            }
        }
    }

    fun setTextColor(@ColorInt textColor: Int) {
        textView.setTextColor(textColor)
        // Keeps the icon tint in step with the new text colour.
        invalidateDrawables()
    }

    /**
     * Установить заголовок кнопки
     */
    fun setText(@StringRes text: Int) {
        setText(context.getString(text))
    }

    /**
     * Установить заголовок кнопки
     */
    fun setText(text: String) {
        textView.text = text
    }

    fun setPaintFlags(flags: Int) {
        textView.paintFlags = flags
    }

    /**
     * Установить возможность нажатия на кнопку
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
        rightImageView.isEnabled = enabled
        leftImageView.isEnabled = enabled
        progressBar.isEnabled = enabled
    }

    /**
     * Установить фон кнопки
     */
    fun setBackground(colorId: Int) {
        // Restyling runs only when the code changes. Passing 0 stores it, but invalidateBackground
        // then does nothing, so the previous look stays.
        if (customBackgroundColor != colorId) {
            customBackgroundColor = colorId
            invalidateBackground()
        }
    }

    /**
     * Style codes for customBackgroundColor, with 0 reserved for no custom styling.
     */
    companion object {
        const val BG_BUTTON_TRANSPARENT = 1
        const val BG_SECONDARY = 2
        const val BG_SECONDARY_TRANSPARENT = 3
        const val BG_SECONDARY_PROGRESS = 4
        const val BG_AUTH = 5
    }

    private fun invalidateDrawables() {
        // Reads the text colour for the view's present state.
        rightImageView.setColorFilter(textView.currentTextColor)
        leftImageView.setColorFilter(textView.currentTextColor)
    }

    /**
     * Изменять цвет текста кнопки
     */
    private fun invalidateText() {
        if (customBackgroundColor != 0) {
            textView.setTextColor(
                resources.getColorStateList(
                    when {
                        // The alpha check comes first, so any partial alpha overrides the selector
                        // the style code would pick.
                        customBackgroundAlpha != 255 -> R.color.selector_button_secondary_transparent
                        customBackgroundColor == BG_BUTTON_TRANSPARENT -> R.color.selector_button_btn_transparent
                        customBackgroundColor == BG_SECONDARY -> R.color.selector_button_secondary
                        customBackgroundColor == BG_SECONDARY_TRANSPARENT -> R.color.selector_button_secondary_transparent
                        // The progress style has two text selectors, chosen by whether progress
                        // has reached 100.
                        customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress != 100 -> R.color.selector_button_download
                        customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress == 100 -> R.color.selector_button_downloaded
                        customBackgroundColor == BG_AUTH -> R.color.selector_button_auth
                        else -> R.color.selector_button_text_color
                    }
                )
            )
        }
    }

    /**
     * Изменять цвет фона кнопки
     */
    private fun invalidateBackground() {
        if (customBackgroundColor != 0) {
            // Every branch also sets the progress bar's visibility. Only the unfinished progress
            // style shows it.
            setBackgroundResource(
                when {
                    customBackgroundColor == BG_BUTTON_TRANSPARENT -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_btn_transparent
                    }
                    customBackgroundColor == BG_SECONDARY -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_secondary
                    }
                    customBackgroundColor == BG_SECONDARY_TRANSPARENT -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_secondary_transparent
                    }
                    // This branch must come before the general BG_SECONDARY_PROGRESS branch, which
                    // would otherwise also match at 100.
                    customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress == 100 -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_downloaded
                    }
                    customBackgroundColor == BG_SECONDARY_PROGRESS -> {
                        progressBar.visibility = View.VISIBLE
                        R.drawable.button_secondary_transparent
                    }
                    customBackgroundColor == BG_AUTH -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_auth
                    }
                    else -> {
                        progressBar.visibility = View.GONE
                        R.drawable.button_secondary
                    }
                }
            )

            // Applied after setBackgroundResource, because the new drawable replaces the old one
            // and its alpha.
            invalidateBackgroundTransparent()

            if (customBackgroundColor == BG_BUTTON_TRANSPARENT) {
                // Overrides customBackgroundAlpha for this style, since 102 of 255 is 40% opacity.
                background.alpha = 102
            }

            // Text colour is set before the icons are tinted, because invalidateDrawables reads
            // the current text colour.
            invalidateText()
            invalidateDrawables()
        }
    }

    private fun invalidateBackgroundTransparent() {
        background.alpha = customBackgroundAlpha
    }
}
