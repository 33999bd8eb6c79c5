/*
 * Compares two values as overlapping filled circles. After setValues and build, the circle for the
 * larger value grows to full size first. One second later the circle for the smaller value is
 * added, offset up and to the left, and grows to a radius set by its share of the larger value,
 * never below 40 percent. The colours show which input was larger: when the second value wins, the
 * large circle takes the correct colour and the small one the inactive colour. Each Circle draws
 * its disc in dispatchDraw beneath a counting label and animates the radius over 1.5 s.
 */
package com.elberex.results.view.widgets.diagrams;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

import com.elberex.results.R;
import com.elberex.results.view.CountingTextView;

public class CircleDiagram extends RelativeLayout {

    /**
     * Floor, in percent, on the small circle's radius relative to the large one; for example, 10
     * of 100 is still drawn at 40 percent.
     */
    private static final float MIN_PERCENT = 40;

    private Circle circle1;
    private Circle circle2;
    private float value1;
    private float value2;
    /**
     * True when build swapped the values because value2 was larger; it decides the colours of both
     * circles.
     */
    private boolean isInverted;
    private int width;
    private int colorInactive;
    private int colorCorrect;

    /**
     * Static, and every instance's init reassigns it to 16dp in pixels; the nested Circle reads it
     * as well to inset the discs.
     */
    private static int PADDING;

    public CircleDiagram(Context context) {
        super(context);
        init();
    }

    public CircleDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleDiagram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleDiagram(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        PADDING = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        circle1 = new Circle(getContext(), false);
        circle2 = new Circle(getContext(), true);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(circle1, params);
        addView(circle2, params);

        // The inactive colour gets alpha 144 of 255 and the correct colour 0.8 * 255 = 204, so the
        // overlapping discs stay partly see-through.
        int alpha = 144;
        colorInactive = ColorUtils.setAlphaComponent(getResources().getColor(R.color.inactive), alpha);

        alpha = (int)(0.8f * 255);
        colorCorrect = ColorUtils.setAlphaComponent(getResources().getColor(R.color.correct), alpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (width <= 0) {
            width  = canvas.getWidth();
        }
    }

    public void setValues(float value1, float value2) {
        this.value1 = value1;
        this.value2 = value2;
        // Clears the flag because an earlier build may have swapped and flagged the previous pair.
        isInverted = false;
    }

    public void build() {
        // Makes value1 the larger value; for example, setValues(3, 8) becomes value1 8 and value2
        // 3, with isInverted true.
        if (value2 > value1) {
            isInverted = true;

            float temp = value1;
            value1 = value2;
            value2 = temp;
        }

        // The small circle comes off at once and returns only in the delayed step, so only the
        // large circle shows during the first second.
        removeView(circle2);

        circle1.setValue(value1);
        circle1.setColor(isInverted ? colorCorrect : colorInactive);
        circle1.build();

        // After 1000 ms the small circle returns with margins of -PADDING at the top and left and
        // +PADDING at the right and bottom, shifting it up and left, and it is sized against
        // value1.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // addView throws if circle2 already has a parent, which is the case after an
                // earlier delayed run from a repeated build.
                removeView(circle2);

                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                );
                params.setMargins(
                        -PADDING,
                        -PADDING,
                        PADDING,
                        PADDING
                );
                addView(circle2, params);

                circle2.setFullValue(value1);
                circle2.setValue(value2);
                circle2.setColor(isInverted ? colorInactive : colorCorrect);
                circle2.build();
            }
        }, 1000);
    }

    /**
     * One animated disc with a centred counting label. isTop marks the smaller, overlaid circle,
     * which gets smaller text and a radius scaled by value / fullValue.
     */
    private static class Circle extends RelativeLayout {

        private CountingTextView circleValueText;
        private PointF innerCoord;
        private Paint circlePaint;
        /**
         * Canvas width captured on the first draw; build uses it for the centre and radius, so a
         * draw must come before build.
         */
        private int width;
        private boolean isTop;
        private float value;
        private float fullValue;
        /**
         * Current radius in pixels, written by the animator and read in dispatchDraw.
         */
        private float animatedValue;
        private int color;

        public Circle(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public Circle(Context context, boolean isNeedDraw) {
            super(context);

            isTop = isNeedDraw;
            init();
        }

        private int animationLength = 0;

        private void init() {
            // Length of the label's fade-in, taken from the platform's medium animation time.
            animationLength = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);

            setLayerType(LAYER_TYPE_HARDWARE, null);

            circlePaint = new Paint();
            circlePaint.setColor(getResources().getColor(R.color.highEmphasisLight));
            circlePaint.setStrokeWidth(90);
            circlePaint.setStrokeCap(Paint.Cap.BUTT);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setAntiAlias(true);

            addCircleValueText();
        }

        public void setValue(float value) {
            this.value = value;
        }

        public Circle(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public Circle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        private void addCircleValueText() {
            circleValueText = new CountingTextView(getContext());

            final LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            circleValueText.setLayoutParams(params);
            circleValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            circleValueText.setTextColor(getContext().getResources().getColor(R.color.highEmphasisLight));
            circleValueText.setGravity(Gravity.CENTER);

            addView(circleValueText);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The disc is drawn before super.dispatchDraw so that the value label lands on top of
            // it.
            if (width <= 0) {
                width = canvas.getWidth();
            }

            if (innerCoord != null) {
                canvas.drawCircle(innerCoord.x, innerCoord.y, animatedValue, circlePaint);
            }

            super.dispatchDraw(canvas);
        }

        public void build() {
            innerCoord = new PointF();
            // Both coordinates of the centre come from width, so the disc is centred only on a
            // square canvas.
            innerCoord.x = width / 2;
            innerCoord.y = width / 2;

            if (isTop) {
                circleValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            } else {
                circleValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            }
            circleValueText.setText(String.valueOf((int) value));
            fadeIn(circleValueText);

            circlePaint.setColor(color);

            ValueAnimator animation = new ValueAnimator();
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(1500);
            if (!isTop) {
                // The bottom circle fills the width less both paddings; for example, width 600
                // with PADDING 48 gives a radius of 252 px.
                animation.setFloatValues(0, (width - 2.0f * PADDING) / 2);
            } else {
                float percent;
                // The top circle's share is guarded against a zero full value and raised to
                // MIN_PERCENT; for example, 3 of 8 is 37.5 percent, raised to 40, giving 0.4 * 252
                // = 100.8 px with the figures above.
                if (fullValue == 0) {
                    percent = 0;
                } else {
                    percent = value / fullValue * 100;
                }
                if (percent < MIN_PERCENT) {
                    percent = MIN_PERCENT;
                }

                animation.setFloatValues(0, percent / 100 * (width - 2 * PADDING) / 2);
            }
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // postInvalidate requests a redraw, so dispatchDraw paints the disc at the new
                    // radius.
                    animatedValue = (Float) animator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animation.start();
        }

        private Rect getTextBounds(String str) {
            Rect rect = new Rect();
            circleValueText.getPaint().getTextBounds(str, 0, str.length(), rect);
            return rect;
        }

        /**
         * Starts the view fully transparent and fades it in; the null listener clears any listener
         * left over from an earlier animation.
         */
        public void fadeIn(View view) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(animationLength)
                    .setListener(null);
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setFullValue(float fullValue) {
            this.fullValue = fullValue;
        }
    }
}
