/*
 * A view that draws a short text, usually a count, centered on a filled background with
 * semicircular ends. Attributes read during construction set colors, text size, the circle
 * threshold, the count cap and an initial text or count, and init then builds the paints from
 * those values. onMeasure sizes the view to the text plus padding and stores the rectangle that
 * onDraw fills. setCount turns a number into capped text and hides the view at zero or below,
 * while setText and setTextSize request a new layout.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.RequiresApi
import com.elberex.commonresources.R
import kotlin.math.roundToInt

class CounterBadge : View {
    private var textPaint = TextPaint(1)
    private var backgroundPaint = Paint(1)

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    private var viewRect = RectF()
    private fun init(attrs: AttributeSet?) {
        val metrics = resources
        // The default size is 11sp converted to pixels, kept unless the textSize attribute
        // overrides it.
        textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, metrics.displayMetrics)

        if (attrs != null) {
            val obtainedAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.CounterBadge, 0, 0)
            try {
                // Each attribute falls back to the current field value, so the defaults declared
                // further down apply when an attribute is absent.
                backColor = obtainedAttributes.getColor(R.styleable.CounterBadge_backColor, backColor)
                textColor = obtainedAttributes.getColor(R.styleable.CounterBadge_textColor, textColor)
                textSize =
                    obtainedAttributes.getDimension(R.styleable.CounterBadge_textSize, textSize)
                circle = obtainedAttributes.getInt(R.styleable.CounterBadge_textLengthToCircle, circle)
                maxCount = obtainedAttributes.getInt(R.styleable.CounterBadge_maxCount, maxCount)
                text = obtainedAttributes.getString(R.styleable.CounterBadge_android_text)
                // A count is read only when android:text is missing, so an explicit text wins over
                // a count.
                if (text == null) {
                    text = ""
                    count =
                        obtainedAttributes.getInt(R.styleable.CounterBadge_count, 0)
                }
            } finally {
                obtainedAttributes.recycle()
            }
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSize
        textPaint.style = Paint.Style.FILL
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = backColor
        backgroundPaint.style = Paint.Style.FILL
        viewRect = RectF()
        // setCount runs only for a positive count, so with neither text nor count the view stays
        // visible with an empty text.
        if (count > 0) {
            setCount(count)
        }
    }
    private var textSize = 0f
    private var text: String? = ""
        private set
    private var circle = 2
    private var maxCount = 99
    private var count = 0
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var backColor = Color.WHITE
    private var textColor = Color.BLACK
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText(text ?: "")
        // Height comes from the text size rather than font metrics, and the parent's measure specs
        // are not consulted.
        viewHeight = paddingTop + textSize + paddingBottom
        viewWidth = paddingLeft + textWidth + paddingRight
        // Short texts are drawn as a circle
        if ((text?.length ?: 0) <= circle) viewWidth = viewHeight
        viewRect.set(0f, 0f, viewWidth, viewHeight)
        setMeasuredDimension(
            viewWidth.roundToInt(),
            viewHeight.roundToInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height turns the short sides into semicircles, or the whole
        // shape into a circle when width equals height.
        canvas.drawRoundRect(
            viewRect,
            measuredHeight / 2f,
            measuredHeight / 2f,
            backgroundPaint
        )
        // Subtracting half of descent plus ascent moves the baseline so the glyphs' vertical
        // middle sits on the view's center.
        canvas.drawText(
            text ?: "",
            viewWidth / 2,
            viewHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    fun setText(text: String?) {
        this.text = text
        requestLayout()
    }

    fun setCount(count: Int) {
        // With maxCount 99, a count of 150 shows "99+" and a count of 5 shows "5".
        if (count > maxCount) {
            setText("$maxCount+")
        } else {
            setText(count.toString())
        }
        // Zero or negative counts still set their text but hide the view so it takes no layout
        // space.
        visibility = if (count > 0) VISIBLE else GONE
    }

    /**
     * The argument is taken in sp and converted to pixels; invalidate redraws with the resized
     * paint.
     */
    fun setTextSize(textSize: Int) {
        val metrics = resources
        val textSizePx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), metrics.displayMetrics)
        this.textSize = textSizePx
        textPaint.textSize = this.textSize
        requestLayout()
        invalidate()
    }
}
