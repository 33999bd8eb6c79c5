/*
 * Draws a text button whose look comes from one of four styles, chosen from the button_style
 * attribute or from setStyle. setStyle picks the background shape and the text colours.
 * drawableStateChanged then tints that shape for the current state from a stored colour list: as a
 * 1dp stroke for the two outline styles, or as a colour filter otherwise. draw paints a
 * surface-coloured rounded rectangle under the filled styles, and onDraw passes the canvas to
 * postDraw after the text. The colour setters only store the list, which takes effect at the next
 * state change.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.elberex.core.R
import com.elberex.core.dp

open class ElberexButtonView : AppCompatTextView {

    enum class Style {

        Outline,
        Filled,
        OutlineTransparent,
        FilledWhite;

        companion object {
            /**
             * Maps the attribute value: 1 is Outline, 2 is Filled and 3 is OutlineTransparent.
             * Every other value, including the attribute default 0, gives FilledWhite.
             */
            fun valueOf(value: Int): Style = if (value == 1) {
                Outline
            } else if (value == 2) {
                Filled
            } else if (value == 3) {
                OutlineTransparent
            } else {
                FilledWhite
            }
        }
    }

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(attrs)
    }

    private var backgroundColorStateList: ColorStateList =
        ColorStateList.valueOf(Color.TRANSPARENT)

    private val whiteBackgroundPaint: Paint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.surface)
        }

    /**
     * Starts at 0 by 0 because no layout has happened yet; preDraw resizes it each frame and
     * reuses it rather than allocating during drawing.
     */
    private var whiteBackground: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

    private var style: Style = Style.Filled

    fun prepare(attrs: AttributeSet?) {
        gravity = Gravity.CENTER

        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexButtonView, 0, 0)
                .apply {
                    try {
                        // The style is applied first because setStyle replaces the background and
                        // text colours; a null text colour makes it use the style's default
                        // selector.
                        val button_style = getInteger(R.styleable.ElberexButtonView_button_style, 0)
                        val backgroundColorStateList =
                            getColorStateList(R.styleable.ElberexButtonView_button_background_color)
                        val androidTextColorStateList = getColorStateList(R.styleable.ElberexButtonView_android_textColor)

                        setStyle(Style.valueOf(button_style), androidTextColorStateList)

                        if (backgroundColorStateList != null) {
                            setStyleColorState(backgroundColorStateList)
                        } else {
                            // Reached when the attribute is a plain colour or absent from the layout
                            // and the theme (AppTheme sets it); a list without state specs takes
                            // ColorStateList's default, red, not the colour wrapped here.
                            val color = getColor(
                                R.styleable.ElberexButtonView_button_background_color,
                                ContextCompat.getColor(context, android.R.color.transparent))

                            setStyleColorState(ColorStateList(arrayOf<IntArray>(), intArrayOf(color)))
                        }
                    } finally {
                        recycle()
                    }
                }
        }

    }

    fun setStyleColorState(states: ColorStateList) {
        backgroundColorStateList = states
    }

    override fun drawableStateChanged() {
        var drawable = background

        // For a ripple background only its first layer is tinted, so the tint reaches the shape
        // under the ripple.
        if (Build.VERSION.SDK_INT >= 21 && drawable is RippleDrawable) {
            val rippleDrawable = drawable
            if (rippleDrawable.numberOfLayers > 0) {
                drawable = rippleDrawable.getDrawable(0)
            }
        }

        if (drawable != null) {
            // When no state spec matches the current states, such as pressed or disabled, the
            // list's default colour is used.
            val tintColor = backgroundColorStateList
                .getColorForState(drawableState, backgroundColorStateList.defaultColor)
            // mutate gives this view its own drawable state, so the stroke or filter does not
            // spread to other buttons using the same resource. OutlineTransparent strokes at alpha
            // 102 of 255, about 40% opacity.
            if (drawable is GradientDrawable && style == Style.Outline) {
                (drawable.mutate() as GradientDrawable).setStroke(context.dp(1), tintColor)
            } else if (drawable is GradientDrawable && style == Style.OutlineTransparent) {
                (drawable.mutate() as GradientDrawable).setStroke(context.dp(1), ColorUtils.setAlphaComponent(tintColor, 102))
            } else {
                drawable.mutate()
                // SRC_IN keeps the drawable's alpha, so the rounded shape stays while every
                // visible pixel takes the tint.
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }
        }

        super.drawableStateChanged()
    }

    /**
     * Like setStyleColorState, this only stores the colour; it shows once drawableStateChanged
     * runs again.
     */
    fun setStyleColor(colorInt: Int) {
        backgroundColorStateList =
            ColorStateList.valueOf(colorInt)
    }

    fun setTextColorRes(@ColorRes id: Int) {
        setTextColor(ContextCompat.getColor(context, id))
    }

    fun setTextStateColor(@ColorRes id: Int) {
        setTextColor(ContextCompat.getColorStateList(context, id))
    }

    /**
     * A null list takes the style's default colour resource. The single-argument call resolves to
     * TextView's own setter, because Kotlin prefers the overload that needs no default argument.
     */
    fun setTextColor(
        colorStateList: ColorStateList?,
        style: Style = Style.Filled
    ) {
        if (colorStateList == null) {
            when (style) {
                Style.Filled -> setTextStateColor(R.color.selector_button_text_color)
                Style.Outline -> setTextColorRes(R.color.secondary)
                Style.OutlineTransparent -> setTextColorRes(R.color.selector_button_btn_transparent)
                Style.FilledWhite -> setTextStateColor(R.color.selector_button_white_text_color)
            }
        } else setTextColor(colorStateList)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        postDraw(canvas)
    }

    override fun draw(canvas: Canvas?) {
        preDraw(canvas)
        super.draw(canvas)
    }

    @CallSuper
    open fun preDraw(canvas: Canvas?) {
        // Only the filled styles get the backing, which sits beneath the background drawable
        // because draw calls this before super.
        if (style !in arrayOf(Style.OutlineTransparent, Style.Outline))
            canvas?.apply {
                whiteBackground.set(0f, 0f, width.toFloat(), height.toFloat())
                drawRoundRect(
                    whiteBackground,
                    resources.getDimension(R.dimen.elberex_button_radius),
                    resources.getDimension(R.dimen.elberex_button_radius),
                    whiteBackgroundPaint
                )
            }
    }

    fun setStyle(value: Style, @Nullable colorStateList: ColorStateList? = null) {
        style = value
        // Both outline styles share one shape and both filled styles share another; they differ
        // only in tinting, backing and text colours.
        setBackground(
            ContextCompat.getDrawable(
                context,
                when (value) {
                    Style.Outline -> R.drawable.shape_button_background_outline
                    Style.Filled -> R.drawable.shape_button_background_filled
                    Style.FilledWhite -> R.drawable.shape_button_background_filled
                    Style.OutlineTransparent -> R.drawable.shape_button_background_outline
                }))

        setTextColor(colorStateList, style)
    }

    /**
     * Called from onDraw after the text; subclasses add drawing here.
     */
    @CallSuper
    open fun postDraw(canvas: Canvas?) {
        // will be override
    }
}
