/*
 * Scales its drawable through an image matrix so it spans the display width, then shifts it
 * vertically so that its top, centre or bottom stays in view. The position comes from an XML
 * attribute or from a setter. The matrix is rebuilt on each size change, because the vertical
 * shift depends on the view height.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class ElberexAuthorizationCropImageView : AppCompatImageView {
    /**
     * Defaults to TOP, which also applies when the one-argument constructor is used, because that
     * constructor skips attribute parsing.
     */
    private var relativePosition: RelativePosition = RelativePosition.TOP

    constructor(context: Context) : super(context) {
        // The MATRIX scale type is required for imageMatrix to take effect when the image is
        // drawn.
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.MATRIX
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            val a =
                context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexAuthorizationCropImageView, 0, 0)
            try {
                val attrPosition = a.getString(R.styleable.ElberexAuthorizationCropImageView_relative_position)
                relativePosition = RelativePosition.getRelativePosition(
                    attrPosition
                        ?: RelativePosition.TOP.value
                )
            } finally {
                a.recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recomputeImgMatrix()
    }

    fun setRelativePosition(value: String) {
        setRelativePosition(RelativePosition.getRelativePosition(value))
    }

    fun setRelativePosition(value: RelativePosition) {
        relativePosition = value
        invalidate()
    }

    /**
     * Returns early when no drawable is set, leaving the matrix unchanged.
     */
    private fun recomputeImgMatrix() {
        val drawable = drawable ?: return
        val matrix: Matrix = imageMatrix
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val intrWidth = drawable.intrinsicWidth
        val intrHeight = drawable.intrinsicHeight
        val bitmapScale = screenWidth.toFloat() / intrWidth
        // Example: with a display width of 1080 and a 540x960 drawable, the scale is 2 and the
        // scaled height is 1920. In a view 1200 high this gives -(1920-1200) = -720, which moves
        // the image up so that its bottom edge meets the view's bottom.
        var yTranslation = (intrHeight * bitmapScale - height).toFloat() * -1f

        when (relativePosition) {
            // TOP keeps the image's top edge at the view's top, BOTTOM keeps the full shift (-720
            // in the example) and CENTER halves it (-360).
            RelativePosition.TOP -> yTranslation = 0f
            RelativePosition.BOTTOM -> { }
            RelativePosition.CENTER -> yTranslation /= 2f
        }

        matrix.setScale(bitmapScale, bitmapScale)
        matrix.postTranslate(0f, yTranslation)
        imageMatrix = matrix
    }
}
