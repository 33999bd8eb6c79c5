/*
 * Returns a rounded-corner copy of a bitmap, using the corner radius in pixels given at
 * construction.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundedBitmapPostProcessor {
    private final Context mContext;
    private final int mRadius;

    public RoundedBitmapPostProcessor(Context context, int radius) {
        mContext = context;
        mRadius = radius;
    }

    public Bitmap process(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        drawable.setCornerRadius(mRadius);
        // The new ARGB_8888 bitmap has the same size and starts fully transparent, so the corners
        // the drawable cuts away stay see-through; 200 by 100 in gives 200 by 100 out, and the
        // input bitmap is not changed.
        bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
