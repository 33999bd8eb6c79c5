/*
 * Ring-shaped gauge: an inactive full circle with an active arc over it, whose sweep is
 * currentValue / maxValue of 360 degrees starting from the top. Callers set both values, then call
 * build to animate the arc over 1.5 s, or buildNotAnimated to show it at once. dispatchDraw does
 * the drawing, and on its first pass it also sets the stroke widths and places the two number
 * labels, once the view has real dimensions.
 */
package com.elberex.results.view.widgets.diagrams;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.elberex.results.R;
import com.elberex.results.view.CountingTextView;

public class ArcDiagram extends RelativeLayout {

    /**
     * Canvas measures angles clockwise from three o'clock, so -90 starts the arcs at twelve
     * o'clock.
     */
    private static final int ANGLE_DISPLACEMENT = -90;

    /**
     * Static, and every instance's init overwrites it with 20dp in pixels, so all instances share
     * it; 40 applies only before the first init.
     */
    private static int PADDING = 40;

    private float maxValue;
    private float currentValue;

    /**
     * Sweep in degrees of the inactive ring; it stays 0, drawing nothing, until a build method
     * sets it to 360.
     */
    private float animCurrentAngle;
    /**
     * Sweep in degrees of the active arc, written by the animator or set directly by
     * buildNotAnimated.
     */
    private float animCurrentValueAngle;
    private RectF circleRect;
    private CountingTextView maximumValueText;
    private CountingTextView currentValueText;
    /**
     * Makes initElements run once, on the first draw, when width and height are known.
     */
    private boolean isInited;

    private Paint circlePaint;
    private Paint circleActivePaint;
    private ValueAnimator animation;

    public ArcDiagram(Context context) {
        super(context);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        PADDING = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        setLayerType(LAYER_TYPE_HARDWARE, circleActivePaint);
        setLayerType(LAYER_TYPE_HARDWARE, circlePaint);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.inactive));
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);

        circleActivePaint = new Paint();
        circleActivePaint.setColor(getResources().getColor(R.color.correct));
        circleActivePaint.setStrokeCap(Paint.Cap.ROUND);
        circleActivePaint.setStyle(Paint.Style.STROKE);

        circleRect = new RectF();

        animCurrentAngle = 0;
        animCurrentValueAngle = 0;

        maximumValueText = new CountingTextView(getContext());
        maximumValueText.setDrawingCacheEnabled(false);
        maximumValueText.setTextColor(getResources().getColor(R.color.disabled));

        currentValueText = new CountingTextView(getContext());
        currentValueText.setDrawingCacheEnabled(false);
        currentValueText.setTextColor(getResources().getColor(R.color.highEmphasis));
        currentValueText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        setDrawingCacheEnabled(false);

        addView(maximumValueText);
        addView(currentValueText);
    }

    private void initElements() {
        // Stroke widths scale with the view: a 360 px wide view gives 30, so the active arc
        // strokes 30 px and the inactive ring 15 px.
        final int dialWidth = getWidth() / 12;
        circlePaint.setStrokeWidth(dialWidth / 2);
        circleActivePaint.setStrokeWidth(dialWidth);
        circleActivePaint.setAntiAlias(true);

        addMaximumValueText();
        addCurrentValueText();
    }

    private void addMaximumValueText() {
        final LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        maximumValueText.setLayoutParams(params);
        maximumValueText.setTextColor(getContext().getResources().getColor(R.color.disabled));
    }

    private void addCurrentValueText() {
        final int maximumTextSize = 40;
        currentValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, maximumTextSize);

        final LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Lifts the current-value label to near the vertical centre, using half the height minus
        // 14sp minus half the 40sp text; for example, height 400 px at 2 px per sp gives 200 - 28
        // - 40 = 132 px.
        float margin = (getHeight() / 2) - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14,
                getContext().getResources().getDisplayMetrics()
        );
        margin -= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                maximumTextSize,
                getContext().getResources().getDisplayMetrics()
        ) / 2;
        params.bottomMargin = (int)margin;
        currentValueText.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Reset on every draw from the canvas size, with an inset of PADDING at the sides, 1.5
        // PADDING at the top and half PADDING at the bottom.
        circleRect.set(
                1.0f * PADDING,
                1.5f * PADDING,
                canvas.getWidth() - 1.0f * PADDING,
                canvas.getHeight() - 1.0f * PADDING/2
        );

        if (!isInited) {
            isInited = true;
            initElements();
        }

        // The inactive ring is drawn first so that the active arc paints over it from the same
        // start angle.
        canvas.drawArc(circleRect, ANGLE_DISPLACEMENT, animCurrentAngle, false, circlePaint);
        canvas.drawArc(circleRect, ANGLE_DISPLACEMENT, animCurrentValueAngle, false, circleActivePaint);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void build() {
        // Labels are cast to int, so fractions are cut off; for example, 7.9 shows as 7.
        maximumValueText.setText(String.valueOf((int)maxValue));

        // Cancelling a running animation stops two animators writing the sweep at once when build
        // is called again.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        animCurrentAngle = 360;
        currentValueText.setText(String.valueOf((int) currentValue));
        animation = new ValueAnimator();
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setDuration(1500);
        // For example, current 30 of max 40 ends at 270 degrees; a maxValue of 0 gives a
        // non-finite angle.
        animation.setFloatValues(0, currentValue / maxValue * 360);
        animation.addUpdateListener(animator -> {
            animCurrentValueAngle = (float)animator.getAnimatedValue();

            // Each frame asks for a redraw so that dispatchDraw picks up the new sweep.
            invalidate();
        });
        animation.start();
    }

    public void buildNotAnimated() {
        if (maximumValueText == null) {
            initElements();
        }

        maximumValueText.setText("" + (int)maxValue);
        currentValueText.setText("" + (int)currentValue);
        animCurrentAngle = 360;

        // Same share-of-360 formula as build, applied at once, so the next draw shows the final
        // arc.
        animCurrentValueAngle = currentValue / maxValue * 360;
        invalidate();
    }
}
