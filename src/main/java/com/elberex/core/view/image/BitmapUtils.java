/*
 * Decodes an image file in two passes: the first reads only its size, and the second decodes the
 * pixels at a power-of-two sample size chosen from that size and the requested bounds.
 */
package com.elberex.core.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding of image files without loading more pixels than needed.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the file scaled down by the largest power of two that keeps both sides at least
     * reqWidth by reqHeight; null when the file is not an image.
     */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // If the size could not be read, the sample size stays 1 and the second decode gets the
        // same unreadable file.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Example: 4000×3000 with 500×500 requested goes to 2 (2000×1500), then to 4
            // (1000×750), and stops because 3000 / 8 = 375 is below 500.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
