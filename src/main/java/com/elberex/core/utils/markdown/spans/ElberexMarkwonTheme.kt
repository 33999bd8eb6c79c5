/*
 * Holds the colours, sizes, margins and drawables that the markdown spans read, and applies them
 * to paints for those spans. A theme can only be made through ElberexBuilder, whose fields start
 * with defaults set from the context and can be changed before build() reads them into properties.
 * One Paint in the companion object is shared by every theme and handed out by obtainPaint, so
 * each caller must fully set it before use.
 */
package com.elberex.core.utils.markdown.spans

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.annotation.ColorInt

import com.elberex.core.dp
import com.elberex.core.sp

class ElberexMarkwonTheme private constructor(
    builder: ElberexBuilder
) {
    companion object {
        private val paint = Paint()
        private val rect = Rect()
    }

    val blockQuoteDrawable = builder.blockQuoteDrawable
    val blockQuoteMargin = builder.blockQuoteMargin
    private val blockQuoteTextSize = builder.blockQuoteTextSize
    val blockListNumberDrawable = builder.blockListNumberDrawable
    val blockListDrawable = builder.blockListDrawable
    val blockListMargin = builder.blockListMargin
    private val accentColor = builder.accentColor
    /**
     * This is the same FloatArray the builder holds, so h1Size to h6Size calls made after build()
     * still change this theme's heading sizes.
     */
    private val headingSizes = builder.headingSizes
    private val textColor = builder.textColor
    private val blockListNumberTextColor = builder.blockListNumberTextColor
    private val blockListNumberTextSize = builder.blockListNumberTextSize
    val blockListSpace = builder.blockListSpace

    /**
     * Levels 1 and 2 are fake-bolded. The size comes from headingSizes at level - 1, so level 3
     * uses index 2 (14 sp by default), and a level outside 1..6 keeps the paint's current size.
     * The colour is always set to textColor.
     */
    fun applyHeadingStyle(level: Int, paint: Paint) {
        paint.isFakeBoldText = level <= 2
        headingSizes.getOrNull(level - 1)?.let {
            paint.textSize = it
        }
        paint.color = textColor
    }

    fun applyLinkStyle(paint: Paint) {
        paint.isUnderlineText = true
        paint.color = accentColor
    }

    fun applyTextStyle(paint: Paint) {
        paint.color = textColor
    }

    fun applyListItemNumberStyle(paint: Paint) {
        paint.color = blockListNumberTextColor
        paint.textSize = blockListNumberTextSize
    }

    fun applyBlockQuoteStyle(textPaint: TextPaint) {
        textPaint.textSize = blockQuoteTextSize
    }

    /**
     * Returns the same shared Paint on every call, whatever the theme. ElberexOrderedListItemSpan
     * copies the line's paint into it before applying its style.
     */
    fun obtainPaint(): Paint = paint

    /**
     * Each setter returns the builder itself so calls can be chained, and the public vars can also
     * be assigned directly.
     */
    class ElberexBuilder(
        val context: Context
    ) {

        /**
         * Drawables default to null. In that case the spans draw no quote bar or marker drawable.
         */
        var blockQuoteDrawable: Drawable? = null
        var blockQuoteMargin: Int = context.dp(16)
        var blockQuoteTextSize: Float = context.sp(14f)
        var blockListNumberDrawable: Drawable? = null
        var blockListDrawable: Drawable? = null
        var blockListMargin: Int = context.dp(16)
        var accentColor: Int = Color.BLACK
        /**
         * Six entries, one per heading level from 1 to 6. h1Size to h6Size overwrite indices 0 to
         * 5 in place.
         */
        var headingSizes: FloatArray = floatArrayOf(
            context.sp(20f),
            context.sp(18f),
            context.sp(14f),
            context.sp(12f),
            context.sp(10f),
            context.sp(8f)
        )
        var textColor: Int = Color.BLACK
        var blockListNumberTextColor: Int = Color.BLACK
        var blockListNumberTextSize: Float = context.sp(14f)
        var blockListSpace: Int = context.dp(16)

        fun blockListNumberDrawable(drawable: Drawable?) = apply {
            this.blockListNumberDrawable = drawable
        }

        fun blockQuoteDrawable(drawable: Drawable?) = apply {
            this.blockQuoteDrawable = drawable
        }

        fun blockQuoteTextSize(value: Float) = apply {
            this.blockQuoteTextSize = value
        }

        fun blockQuoteMargin(value: Int) = apply {
            this.blockQuoteMargin = value
        }

        fun blockListDrawable(drawable: Drawable?) = apply {
            this.blockListDrawable = drawable
        }

        fun blockListMargin(value: Int) = apply {
            this.blockListMargin = value
        }

        fun blockListSpace(value: Int) = apply {
            this.blockListSpace = value
        }

        fun accentColor(@ColorInt color: Int) = apply {
            this.accentColor = color
        }

        fun textColor(@ColorInt color: Int) = apply {
            this.textColor = color
        }

        fun blockListNumberTextColor(@ColorInt color: Int) = apply {
            this.blockListNumberTextColor = color
        }

        fun blockListNumberTextSize(value: Float) = apply {
            this.blockListNumberTextSize = value
        }

        fun h1Size(value: Float) = apply {
            headingSizes[0] = value
        }

        fun h2Size(value: Float) = apply {
            headingSizes[1] = value
        }

        fun h3Size(value: Float) = apply {
            headingSizes[2] = value
        }

        fun h4Size(value: Float) = apply {
            headingSizes[3] = value
        }

        fun h5Size(value: Float) = apply {
            headingSizes[4] = value
        }

        fun h6Size(value: Float) = apply {
            headingSizes[5] = value
        }

        fun build() = ElberexMarkwonTheme(this)
    }
}
