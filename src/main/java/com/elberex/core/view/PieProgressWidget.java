/*
 * Image view that paints a pie-style progress indicator over its image: an outline circle in the
 * secondary color plus a filled wedge that grows clockwise from twelve o'clock as setProgress
 * raises the percentage.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elberex.core.R;

public class PieProgressWidget extends AppCompatImageView {

    private float mProgress = 0;
    private Paint mPaint;
    private int mColor;

    public PieProgressWidget(final Context context) {
        super(context);
    }

    public PieProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieProgressWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // The paint and the color are created on the first real draw and reused for every later
        // one.
        if (mPaint == null) {
            mPaint = new Paint();
            mColor = getContext().getResources().getColor(R.color.secondary);
        }

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1.2f);

        // The drawing box is the padded area inset by one pixel. E.g. a 100px square with no
        // padding gives 1..99 with centre 50, and the outline radius right / 2 is 49.5.
        RectF drawRect = new RectF();
        drawRect.left = getPaddingLeft() + 1;
        drawRect.top = getPaddingTop() + 1;
        drawRect.right = getWidth() - getPaddingRight() - 1;
        drawRect.bottom = getHeight() - getPaddingBottom() - 1;
        canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), drawRect.right / (2.1f), mPaint);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), drawRect.right / 2, mPaint);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The sweep is percent times 3.6 degrees, so 25 gives a 90-degree quarter wedge; useCenter
        // makes it a pie slice rather than a bare arc.
        canvas.drawArc(drawRect, -90, mProgress * 3.6f, true, mPaint);
    }


    /**
     * Clamps to 0..100, and anything above 97 snaps to 100, so 98 draws a full circle.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgress > 100.0f) {
            mProgress = 100.0f;
        }
        if (mProgress < 0.0f) {
            mProgress = 0.0f;
        }
        if (mProgress > 97.0f) {
            mProgress = 100.0f;
        }
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

}
