/*
 * A Glide bitmap transformation that draws the source unscaled and centered on a new bitmap of the
 * requested output size, then rounds that bitmap's corners with the given radius. Equality, hash
 * code and the disk cache key all depend only on the radius, so Glide treats two instances with
 * the same radius as the same transformation and can reuse cached results for them.
 */
package com.elberex.commonresources.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersWithCondition(private val roundingRadius: Int): BitmapTransformation() {

    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersWithCondition"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    init {
        // A zero or negative radius fails here at construction with IllegalArgumentException.
        Preconditions.checkArgument(
            roundingRadius > 0, "roundingRadius must be greater than 0.")
    }

    override fun equals(other: Any?): Boolean {
        return (other is RoundedCornersWithCondition) && roundingRadius == other.roundingRadius
    }

    override fun hashCode(): Int {
        return Util.hashCode(
            -668903493,
            Util.hashCode(
                roundingRadius
            )
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius goes into the digest as four big-endian bytes after the ID bytes, so each
        // radius yields its own cache key.
        val radiusData =
            ByteBuffer.allocate(4).putInt(roundingRadius).array()
        messageDigest.update(radiusData)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Center the source on a bitmap of the requested size, then round its corners
        val white = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(white)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // Offsets are half the size difference: a 100x60 source in a 200x200 output lands at (50,
        // 70), while a source larger than the output gets negative offsets and is cropped.
        canvas.drawBitmap(
            toTransform,
            ((outWidth - toTransform.width) / 2.0).toFloat(),
            ((outHeight - toTransform.height) / 2.0).toFloat(),
            paint
        )

        return TransformationUtils.roundedCorners(pool, white, roundingRadius)
    }

}
