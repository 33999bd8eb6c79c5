/*
 * Stateless view helpers: rendering an off-screen view into a drawable, and a fade-in animation.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {

    /**
     * Draws a view that is not attached to a window (e.g. a freshly inflated badge layout) into a
     * drawable, at the size the view wants for itself.
     */
    @JvmStatic
    fun convertLayoutToImage(context: Context, view: View): Drawable {
        // UNSPECIFIED lets the view choose its own width and height, with no limit from a parent.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        // Layout must come before drawing; without it the view and its children keep zero-sized
        // bounds.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // A view that measures to nothing still gives a 1x1 bitmap, as a bitmap cannot be empty.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1),
            view.measuredHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Makes the view visible and fades it in from transparent.
     */
    @JvmStatic
    fun fadeIn(view: View) {
        // Alpha is zeroed before the view becomes visible, so no frame shows it at full opacity.
        // The fade then runs for FADE_DURATION_MS, 300 ms.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
    }

    private const val FADE_DURATION_MS = 300L
}
