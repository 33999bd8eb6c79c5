/*
 * Crop view that loads an image from a uri, draws it fitted into the view with a dimmed area
 * around a movable frame, and writes the framed part to a uri. Loading and saving run on one
 * background thread shared by every instance, and results return to the main thread through the
 * listener. A down touch picks a corner or the frame's inside, and later moves resize or shift the
 * frame within the drawn image. resetFrame recomputes the image's place and a centred frame
 * whenever the view size, the image or the aspect settings change.
 */
package com.elberex.core.screens.cropper_screen.cropper_lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows an image with a crop frame the user moves by dragging inside it and resizes by dragging
 * its corners; the frame keeps the aspect ratio when it is fixed. The image can be turned by
 * quarter turns, and the framed part is saved as a file.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnCropImageCompleteListener {
        fun onCropImageComplete(view: CropImageView, result: CropResult)
    }

    /**
     * NONE saves the framed part in its own size.
     */
    enum class RequestSizeOptions {
        NONE
    }

    /**
     * uri of the saved crop, or error when loading or saving failed.
     */
    class CropResult(val uri: Uri?, val error: Exception?)

    private var listener: OnCropImageCompleteListener? = null
    private var bitmap: Bitmap? = null

    /**
     * Where the image is drawn and the frame, both in view coordinates.
     */
    private val imageRect = RectF()
    /**
     * cropRect stays within imageRect; moveFrame and resizeFrame clamp to it.
     */
    private val cropRect = RectF()

    private var aspectRatioX = 1
    private var aspectRatioY = 1
    private var fixedAspectRatio = false

    private var touchMode = TOUCH_NONE
    private var lastX = 0f
    private var lastY = 0f

    private val density = resources.displayMetrics.density
    /**
     * Half the side of the square a touch must land in to grab a corner.
     */
    private val handleRadius = 24 * density
    /**
     * Smallest side a resize leaves the frame, unless the room to the image edge is smaller.
     */
    private val minCropSize = 48 * density

    /**
     * Black at alpha 160 of 255 dims the image outside the frame.
     */
    private val dimPaint = Paint().apply { color = Color.argb(160, 0, 0, 0) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val mainHandler = Handler(Looper.getMainLooper())

    fun setOnCropImageCompleteListener(listener: OnCropImageCompleteListener?) {
        this.listener = listener
    }

    /**
     * Loads the image off the main thread, scaled down to at most MAX_IMAGE_SIDE pixels a side; a
     * failure is reported to the listener as a crop result without a uri.
     */
    fun setImageUriAsync(uri: Uri) {
        executor.execute {
            try {
                // A stream that is not an image decodes to null and is reported as an error.
                val loaded = decode(uri) ?: throw IllegalArgumentException("Not an image: $uri")
                mainHandler.post {
                    // Assigned on the main thread, where drawing and touch handling read it.
                    bitmap = loaded
                    resetFrame()
                }
            } catch (e: Exception) {
                mainHandler.post { listener?.onCropImageComplete(this, CropResult(null, e)) }
            } catch (e: OutOfMemoryError) {
                // OutOfMemoryError is not an Exception, so it is caught separately and wrapped to
                // fit CropResult's error.
                mainHandler.post { listener?.onCropImageComplete(this, CropResult(null, RuntimeException(e))) }
            }
        }
    }

    /**
     * Positive degrees turn clockwise; the frame starts over on the turned image.
     */
    fun rotateImage(degrees: Int) {
        val source = bitmap ?: return
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // At 90 or 270 degrees the new bitmap swaps width and height, so the old frame no longer
        // fits and is rebuilt.
        bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        resetFrame()
    }

    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        this.aspectRatioX = aspectRatioX
        this.aspectRatioY = aspectRatioY
        // With a free frame the ratio is only stored, to take effect once the ratio is fixed.
        if (fixedAspectRatio) {
            resetFrame()
        }
    }

    fun setFixedAspectRatio(fixedAspectRatio: Boolean) {
        this.fixedAspectRatio = fixedAspectRatio
        resetFrame()
    }

    /**
     * Cuts the framed part out of the image and writes it to uri in the given format; the listener
     * hears the result on the main thread. reqWidth and reqHeight are not used with NONE.
     */
    @Suppress("UNUSED_PARAMETER")
    fun saveCroppedImageAsync(
        uri: Uri?,
        format: Bitmap.CompressFormat,
        quality: Int,
        reqWidth: Int,
        reqHeight: Int,
        options: RequestSizeOptions
    ) {
        // The image and area are captured on the calling thread, so a later rotation or frame move
        // does not change this save.
        val source = bitmap
        val area = cropAreaInBitmap()
        executor.execute {
            val result = try {
                if (source == null || area == null || uri == null) {
                    throw IllegalStateException("Nothing to crop")
                }
                val cropped = Bitmap.createBitmap(source, area[0], area[1], area[2], area[3])
                // use closes the stream even when compressing fails; quality matters only for
                // lossy formats such as JPEG.
                context.contentResolver.openOutputStream(uri).use { stream ->
                    if (stream == null || !cropped.compress(format, quality, stream)) {
                        throw IllegalStateException("Cannot write $uri")
                    }
                }
                CropResult(uri, null)
            } catch (e: Exception) {
                CropResult(null, e)
            } catch (e: OutOfMemoryError) {
                CropResult(null, RuntimeException(e))
            }
            mainHandler.post { listener?.onCropImageComplete(this, result) }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The drawn image's place depends on the view size, so the frame is rebuilt from scratch
        // and the user's frame is lost.
        resetFrame()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap ?: return
        canvas.drawBitmap(image, null, imageRect, bitmapPaint)
        // Four bands dim the image outside the frame without overlapping: full-width bands above
        // and below it, and side bands only between its top and bottom.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint)
        canvas.drawRect(cropRect, borderPaint)
        // Corner dots have a 4 dp radius, much smaller than the 24 dp area that grabs them.
        val dot = 4 * density
        canvas.drawCircle(cropRect.left, cropRect.top, dot, handlePaint)
        canvas.drawCircle(cropRect.right, cropRect.top, dot, handlePaint)
        canvas.drawCircle(cropRect.left, cropRect.bottom, dot, handlePaint)
        canvas.drawCircle(cropRect.right, cropRect.bottom, dot, handlePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no image the view takes no touches, so they pass to the views behind it.
        if (bitmap == null) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchMode = touchModeAt(event.x, event.y)
                lastX = event.x
                lastY = event.y
                if (touchMode != TOUCH_NONE) {
                    // Keeps a scrolling parent from taking over the gesture while the frame is
                    // being dragged.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false for a touch outside the frame means the rest of that gesture is
                // not sent here.
                return touchMode != TOUCH_NONE
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                if (touchMode == TOUCH_MOVE) {
                    // Moving uses the change since the last event, while resizing uses the
                    // finger's absolute position.
                    moveFrame(dx, dy)
                } else if (touchMode != TOUCH_NONE) {
                    resizeFrame(event.x, event.y)
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchMode = TOUCH_NONE
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return false
    }

    private fun touchModeAt(x: Float, y: Float): Int = when {
        // Corners are checked before the inside, so a touch near a corner resizes even though it
        // also lies in the frame; when corners are close, the first match in this order wins.
        near(x, y, cropRect.left, cropRect.top) -> TOUCH_LEFT_TOP
        near(x, y, cropRect.right, cropRect.top) -> TOUCH_RIGHT_TOP
        near(x, y, cropRect.left, cropRect.bottom) -> TOUCH_LEFT_BOTTOM
        near(x, y, cropRect.right, cropRect.bottom) -> TOUCH_RIGHT_BOTTOM
        cropRect.contains(x, y) -> TOUCH_MOVE
        else -> TOUCH_NONE
    }

    private fun near(x: Float, y: Float, px: Float, py: Float) =
        abs(x - px) <= handleRadius && abs(y - py) <= handleRadius

    private fun moveFrame(dx: Float, dy: Float) {
        // Limits the step so no edge leaves the image; for example, with the frame's left 10 px
        // from the image's left, a dx of -30 becomes -10.
        val moveX = dx.coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
        val moveY = dy.coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
        cropRect.offset(moveX, moveY)
    }

    /**
     * The corner opposite the dragged one stays put.
     */
    private fun resizeFrame(x: Float, y: Float) {
        // Dragging a left corner anchors the right edge, and dragging a top corner anchors the
        // bottom edge.
        val anchorX = if (touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_LEFT_BOTTOM) cropRect.right else cropRect.left
        val anchorY = if (touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_RIGHT_TOP) cropRect.bottom else cropRect.top
        val toLeft = anchorX == cropRect.right
        val toTop = anchorY == cropRect.bottom
        // Room from the anchor to the image edge the frame grows toward.
        val maxWidth = if (toLeft) anchorX - imageRect.left else imageRect.right - anchorX
        val maxHeight = if (toTop) anchorY - imageRect.top else imageRect.bottom - anchorY
        // min keeps the lower bound at or below maxWidth, so the range stays valid when less than
        // minCropSize of room is left.
        var width = abs(x.coerceIn(imageRect.left, imageRect.right) - anchorX).coerceIn(min(minCropSize, maxWidth), maxWidth)
        var height = abs(y.coerceIn(imageRect.top, imageRect.bottom) - anchorY).coerceIn(min(minCropSize, maxHeight), maxHeight)
        if (fixedAspectRatio) {
            val ratio = aspectRatioX.toFloat() / aspectRatioY
            // Shrinks the side that is too long for the ratio; for example, at 1:1 a 200 by 150
            // frame becomes 150 by 150, and at 16:9 a 160 by 150 frame becomes 160 by 90.
            if (width / height > ratio) width = height * ratio else height = width / ratio
            // Neither side may exceed the room left; capping one side recomputes the other from
            // the ratio.
            if (width > maxWidth) {
                width = maxWidth
                height = width / ratio
            }
            if (height > maxHeight) {
                height = maxHeight
                width = height * ratio
            }
        }
        // When growing toward the left or top, the frame starts one width or height before the
        // anchor.
        val left = if (toLeft) anchorX - width else anchorX
        val top = if (toTop) anchorY - height else anchorY
        cropRect.set(left, top, left + width, top + height)
    }

    /**
     * Fits the image into the view and frames most of it, in the aspect ratio when fixed.
     */
    private fun resetFrame() {
        val image = bitmap
        // Without an image, or before layout, there is nothing to fit; onSizeChanged or the image
        // load calls this again later.
        if (image == null || width == 0 || height == 0) {
            invalidate()
            return
        }
        // Fits the whole image; for example, a 2000 by 1000 image in a 1000 by 800 view scales by
        // min(0.5, 0.8) = 0.5 and is drawn 1000 by 500 at top 150.
        val scale = min(width.toFloat() / image.width, height.toFloat() / image.height)
        val drawnWidth = image.width * scale
        val drawnHeight = image.height * scale
        val left = (width - drawnWidth) / 2
        val top = (height - drawnHeight) / 2
        imageRect.set(left, top, left + drawnWidth, top + drawnHeight)

        // In that example the frame starts at 800 by 400, and a fixed 1:1 ratio narrows it to 400
        // by 400, centred on the image.
        var frameWidth = drawnWidth * FRAME_PART
        var frameHeight = drawnHeight * FRAME_PART
        if (fixedAspectRatio) {
            val ratio = aspectRatioX.toFloat() / aspectRatioY
            if (frameWidth / frameHeight > ratio) frameWidth = frameHeight * ratio else frameHeight = frameWidth / ratio
        }
        val frameLeft = imageRect.centerX() - frameWidth / 2
        val frameTop = imageRect.centerY() - frameHeight / 2
        cropRect.set(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight)
        invalidate()
    }

    /**
     * x, y, width and height of the frame in image pixels; null before an image is shown.
     */
    private fun cropAreaInBitmap(): IntArray? {
        val image = bitmap ?: return null
        if (imageRect.width() <= 0f) {
            return null
        }
        // One factor serves both axes because the image is scaled evenly; 2000 pixels drawn 1000
        // wide give 2, so a frame 300 from the image's left starts at x 600.
        val scale = image.width / imageRect.width()
        // The clamps keep x and y inside the bitmap and make w and h at least 1 without passing
        // its edges, as createBitmap requires.
        val x = ((cropRect.left - imageRect.left) * scale).roundToInt().coerceIn(0, image.width - 1)
        val y = ((cropRect.top - imageRect.top) * scale).roundToInt().coerceIn(0, image.height - 1)
        val w = max(1, (cropRect.width() * scale).roundToInt()).coerceAtMost(image.width - x)
        val h = max(1, (cropRect.height() * scale).roundToInt()).coerceAtMost(image.height - y)
        return intArrayOf(x, y, w, h)
    }

    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the size and consumes the stream, so the second decode opens
        // it again.
        context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Doubles the sample size until the longer side fits; a 5000 pixel side gives 2 (2500) and
        // then 4 (1250). For an unreadable stream the size stays -1, the loop does not run and the
        // decode returns null.
        while (max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
    }

    companion object {
        /**
         * Values of touchMode: nothing, moving the frame, or dragging one of the four corners.
         */
        private const val TOUCH_NONE = 0
        private const val TOUCH_MOVE = 1
        private const val TOUCH_LEFT_TOP = 2
        private const val TOUCH_RIGHT_TOP = 3
        private const val TOUCH_LEFT_BOTTOM = 4
        private const val TOUCH_RIGHT_BOTTOM = 5

        private const val MAX_IMAGE_SIDE = 2048
        private const val FRAME_PART = 0.8f

        /**
         * Shared by all instances, so loads and saves from every crop view run one at a time in
         * the order they were submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
}
