/*
 * Custom view that draws a ring diagram: a full background ring in one color, then colored sectors
 * laid end to end clockwise from the top. setValues converts each sector against maxCount, then
 * either draws everything at once or animates progressCircle from 0 to 360 degrees. onDraw reveals
 * sectors only up to that angle. Ring width and background color come from XML attributes, with a
 * 24dp default width, and one paint is reused for all arcs with its color switched per sector.
 */
package com.elberex.core.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.elberex.core.R
import kotlin.math.min

@Keep
class ArcSectorDiagram : View {
    private var ringWidth = 0
    private var halfRingWidth = 0f
    /**
     * Current reveal angle in degrees, from 0 to 360; onDraw draws sectors only up to it.
     */
    private var progressCircle = 0f
    /**
     * Stored as a color resource id and resolved to a color on every draw.
     */
    private var backgroundColorDiagram = R.color.appointed
    private val circleRect = RectF()
    private lateinit var circlePaint: Paint
    private var partOfArc: MutableList<SectorItem> = mutableListOf()
    private var circleDecorate = false
    /**
     * Total that sector values are measured against; setMaxCount only ever replaces it with a
     * positive value.
     */
    private var maxCount = 100f
    private val animator = ValueAnimator()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {
        // Default width is 24dp in pixels, for example 72 px at density 3; the ringWidth attribute
        // may override it below.
        ringWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            resources.displayMetrics
        ).toInt()
        halfRingWidth = ringWidth / 2f
        attrs?.also {
            val array = context.theme.obtainStyledAttributes(
                it,
                R.styleable.ArcSectorDiagram,
                0,
                0
            )
            try {
                circleDecorate = array.getBoolean(R.styleable.ArcSectorDiagram_circleDecorate, false)
                backgroundColorDiagram = array.getResourceId(
                    R.styleable.ArcSectorDiagram_arcBackgroundColor,
                    R.color.appointed
                )
                ringWidth = array.getDimensionPixelSize(
                    R.styleable.ArcSectorDiagram_ringWidth,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        resources.displayMetrics
                    )
                        .toInt()
                )
                halfRingWidth = ringWidth / 2f
            } finally {
                // The TypedArray is recycled even when reading an attribute throws.
                array.recycle()
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes must be read first because the stroke width below is taken from ringWidth.
        initAttr(attrs)

        setLayerType(LAYER_TYPE_HARDWARE, null)

        circlePaint = Paint()
        circlePaint.color = ContextCompat.getColor(context, R.color.highEmphasisLight)
        circlePaint.strokeWidth = ringWidth.toFloat()
        circlePaint.strokeCap = Paint.Cap.BUTT
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // The stroke is centered on the rect's edge, so insetting by half the ring width keeps the
        // whole ring inside the padding.
        circleRect[paddingLeft + halfRingWidth, paddingTop + halfRingWidth, measuredWidth - paddingRight - halfRingWidth] =
            measuredWidth - paddingBottom - halfRingWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background ring is drawn as a full circle first and the sectors are painted over it.
        circlePaint.color = ContextCompat.getColor(context, backgroundColorDiagram)
        canvas.drawCircle(
            circleRect.centerX(),
            circleRect.centerY(),
            circleRect.width() / 2,
            circlePaint
        )
        // sumRemueve is the total of fully revealed sectors before the current one, and
        // sumThisSector is where the current sector starts. Example: sectors of 90 and 180 degrees
        // at progress 120; the first draws 90 degrees from -90, the second draws 30 (sweep 31)
        // from 0, and the loop then returns.
        var sumRemueve = 0f
        var sumThisSector = 0f
        partOfArc.forEach {
            circlePaint.color = it.color
            val degree = min(it.degree, progressCircle - sumRemueve)
            if (degree > 0)
                // The sweep is one degree larger than the visible share, so each arc overlaps the
                // next by one degree.
                canvas.drawArc(
                    circleRect,
                    ANGLE_DISPLACEMENT + sumThisSector,
                    degree + 1,
                    false,
                    circlePaint
                )

            sumThisSector += it.degree
            // Because forEach is inline, return exits onDraw itself, and sectors after the one
            // where progress ends are skipped.
            if (it.degree > progressCircle - sumRemueve) return
            sumRemueve += it.degree
        }
    }

    fun setMaxCount(maxCount: Float) {
        // Only later setValues calls use the new value, because degrees are computed there.
        if (maxCount > 0) this.maxCount = maxCount
    }

    fun setValues(sectors: List<SectorItem>, smoothDrawing: Boolean) {
        // updateDegree is applied to the same SectorItem instances, which are then stored.
        this.partOfArc = sectors.map {
            it.updateDegree(maxCount)
            it
        }.toMutableList()
        if (smoothDrawing) {
            progressCircle = 0f
            animateArcs()
        } else {
            // A progress of 360 makes every sector fully visible on the next draw.
            progressCircle = 360f
            invalidate()
        }
    }

    private fun animateArcs() {
        // Cancelled first so a running animation does not keep changing progressCircle.
        animator.cancel()
        animator.interpolator = DecelerateInterpolator()

        val fulFilledArc = partOfArc.sumBy { it.degree.toInt() }

        val fullAnimationTime = 360_000 // 360 filled degrees animate in 1000 ms
        // Example: sectors totaling 90 degrees give 4000 ms, and the animated value still runs
        // from 0 to 360. Each degree is truncated to Int before summing, and with no filled
        // degrees the duration is 0.
        val animationTime = if (fulFilledArc > 0) fullAnimationTime / fulFilledArc else 0
        animator.duration = animationTime.toLong()
        animator.setFloatValues(0f, 360f)
        animator.addUpdateListener {
            progressCircle = it.animatedValue as Float
            postInvalidate()
        }
        animator.start()
    }

    companion object {
        /**
         * Canvas angles start at the 3 o'clock position and run clockwise, so -90 starts the first
         * sector at 12 o'clock.
         */
        private const val ANGLE_DISPLACEMENT = -90
    }
}
