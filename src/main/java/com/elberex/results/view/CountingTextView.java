/*
 * Counts a displayed number up. setValue animates the shown integer from 0 to the target over 1.5
 * s with an ease-out curve, and toPrimitive unboxes the list of steps for the animator.
 */
package com.elberex.results.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CountingTextView extends AppCompatTextView {

    public CountingTextView(Context context) {
        super(context);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unboxes element by element: null input returns null, and an empty array returns an empty int
     * array.
     */
    public static int[] toPrimitive(Integer[] value) {
        if (value == null) {
            return null;
        }
        if (value.length == 0) {
            return new int[0];
        }

        int[] result = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = value[i];
        }
        return result;
    }

    public void setValue(int value) {
        final List<Integer> values = new ArrayList<Integer>();
        // Every integer from 0 to value inclusive becomes a keyframe; for example, value 3 gives
        // 0, 1, 2, 3.
        for(int i  = 0; i <= value; i++) {
            values.add(i);
        }

        final ValueAnimator animator = new ValueAnimator();
        // setFrameDelay is static, so this 24 ms delay applies to every ValueAnimator in the
        // process.
        ValueAnimator.setFrameDelay(24);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(1500);
        animator.setIntValues(toPrimitive(values.toArray(new Integer[values.size()])));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                CountingTextView.this.setText("" + valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }
}
