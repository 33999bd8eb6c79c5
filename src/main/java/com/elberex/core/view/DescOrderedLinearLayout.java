/*
 * LinearLayout that draws its children in reverse order, so earlier children appear on top of
 * later ones where they overlap.
 */
package com.elberex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DescOrderedLinearLayout extends LinearLayout {
    public DescOrderedLinearLayout(Context context) {
        super(context);
        prepare();
    }

    public DescOrderedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        prepare();
    }

    public DescOrderedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    private void prepare() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Maps drawing slot to child index backwards: with 3 children, slot 0 draws child 2 and
        // slot 2 draws child 0.
        return (childCount - drawingPosition - 1);
    }
}
