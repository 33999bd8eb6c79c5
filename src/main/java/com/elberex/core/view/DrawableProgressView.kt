/*
 * Draws a row of max equal cells, each painted with either the progress layer or the background
 * layer of a layer-list progressDrawable, so progress shows as a count of filled cells.
 * Construction reads the layers, cell size, limits, tint and gravity from attributes. Measuring
 * sets the cell width, and drawing lays the cells out from the left and fills them from the start
 * or the end. When a listener is set, touches map the x position to a new progress.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.core.R
import kotlin.math.min

class DrawableProgressView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max: Int = 5
    private var gravity: Int = Gravity.START
    private var progress: Int = 0
    private var progressTint: ColorStateList? = null
    private val drawablePadding = Rect()
    private val progressSize = Rect()
    private var backgroundProgressDrawable: Drawable? = null
    private var progressDrawable: Drawable? = null
    private var progressListener: ProgressListener? = null

    init {
        attrs?.run {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableProgressView)
            try {
                val progressDrawable = ta.getDrawable(R.styleable.DrawableProgressView_android_progressDrawable)
                // Only a layer-list drawable is used. Otherwise both layers stay null, the cell
                // size stays 0 by 0 and nothing is drawn.
                if (progressDrawable != null && progressDrawable is LayerDrawable) {
                    this@DrawableProgressView.progressDrawable = progressDrawable.findDrawableByLayerId(android.R.id.progress)
                    backgroundProgressDrawable = progressDrawable.findDrawableByLayerId(android.R.id.background)
                    // Cell size comes from the intrinsic size of the background layer, falling
                    // back to the progress layer.
                    val mainDrawable = backgroundProgressDrawable ?: this@DrawableProgressView.progressDrawable
                    mainDrawable?.run { progressSize.set(0, 0, intrinsicWidth, intrinsicHeight) }
                }
                max = ta.getInt(R.styleable.DrawableProgressView_android_max, max)
                progress = ta.getInt(R.styleable.DrawableProgressView_android_progress, progress)
                progressTint = ta.getColorStateList(R.styleable.DrawableProgressView_android_progressTint)
                gravity = ta.getInt(R.styleable.DrawableProgressView_android_gravity, gravity)
            } finally {
                ta.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val drawableWidth = progressSize.width() * max
        val drawableHeight = progressSize.height()
        setMeasuredDimension(
                getSize(MeasureSpec.getMode(widthMeasureSpec), widthSize, drawableWidth),
                getSize(MeasureSpec.getMode(heightMeasureSpec), heightSize, drawableHeight)
        )

        // With an exact width the cells are stretched to share it: 302px over max 5 gives 60px
        // cells by integer division. Otherwise cells keep their intrinsic width, even when AT_MOST
        // trims the view.
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec)) {
            progressSize.left = 0
            progressSize.right = measuredWidth / max
        }
    }

    private fun getSize(mode: Int, measuredSize: Int, desiredSize: Int): Int {
        return when (mode) {
            MeasureSpec.EXACTLY -> measuredSize
            MeasureSpec.AT_MOST -> min(
                    desiredSize, measuredSize
            )
            else -> desiredSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = progressSize.width()
        val height = progressSize.height()

        for (i in 1..max) {
            val left = width * (i - 1)
            val drawable: Drawable?
            if (gravity == Gravity.END) {
                // With END gravity, max 5 and progress 2, cells 1 to 3 get the background and
                // cells 4 and 5 get the progress layer. With START gravity the first two cells are
                // filled.
                drawable = if (i <= max - progress) {
                    backgroundProgressDrawable
                } else {
                    progressDrawable
                }
            } else {
                drawable = if (i <= progress) {
                    progressDrawable
                } else {
                    backgroundProgressDrawable
                }
            }
            drawable?.apply {
                getPadding(drawablePadding)
                // Before each draw the cell drawable takes the view's state and tint, and its own
                // padding insets it inside the cell.
                state = drawableState
                DrawableCompat.setTintList(this, progressTint)
                bounds = Rect(
                        left + drawablePadding.left,
                        drawablePadding.top,
                        left + width - drawablePadding.right,
                        height - drawablePadding.bottom
                )
                draw(canvas)
            }
        }
    }

    fun setProgress(value: Int) {
        this.progress = value
        invalidate()
    }

    // Only redraws. The measured size and the cell width stay as the last measure pass left them.
    fun setMax(value: Int) {
        this.max = value
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        progressListener?.let { listener ->
            event?.let { ev ->
                val width = width.toFloat()
                // For a 300px view with 60px cells and max 5, a touch at x 100 gives (100 + 30) /
                // 300 * 5 = 2.17, so progress 2. With END gravity, x 150 gives (1 - 120 / 300) * 5
                // = 3.
                val eventPosition = (ev.x + progressSize.centerX()) / width
                val progress = if (gravity == Gravity.END) {
                    1 - (ev.x - progressSize.centerX()) / width
                } else {
                    eventPosition
                }
                setProgress((max * progress).toInt())

                listener.onProgressChanged(this.progress, max)

                // Consuming the event keeps later move events coming, so dragging keeps updating
                // progress.
                return true
            } ?: return super.onTouchEvent(event)
        } ?: return super.onTouchEvent(event)
    }

    fun setProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }
}
