/*
 * Image view that scales its picture by one factor so it covers the screen size, with no
 * translation, so the top-left corner stays fixed and any overflow is cut off at the bottom or
 * right. The XML android:src resource is re-applied before each frame change, and the matrix is
 * rebuilt on each size change.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context) {
        super(context);
        this.setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
        this.prepare(attrs);
    }

    private void prepare(AttributeSet attrs) {
        this.src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
    }

    /**
     * The -1 initializer runs before the constructor body, so the value prepare reads is kept. -1
     * means no src, as in views created in code.
     */
    private int src = -1;

    protected boolean setFrame(int frameX, int frameY, int newFrameWidth, int newFrameHeight) {
        if (this.src != -1) {
            this.setImageResource(this.src);
        }

        return super.setFrame(frameX, frameY, newFrameWidth, newFrameHeight);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.recomputeImgMatrix();
    }

    private void recomputeImgMatrix() {
        if (this.getDrawable() == null) {
            return;
        }
        Matrix matrix = this.getImageMatrix();
        // The scales use the display size, not the view's. E.g. a 1080x1920 screen and a 540x1280
        // image give 2.0 and 1.5, so 2.0 is used and the 2560px-tall image loses its bottom.
        float scaleW = (float)getContext().getResources().getDisplayMetrics().widthPixels / (float)this.getDrawable().getIntrinsicWidth();
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        float scaleH = (float)height / (float)this.getDrawable().getIntrinsicHeight();
        float scale = Math.max(scaleW, scaleH);
        matrix.setScale(scale, scale);
        this.setImageMatrix(matrix);
    }
}
