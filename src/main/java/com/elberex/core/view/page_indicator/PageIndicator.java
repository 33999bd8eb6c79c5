/*
 * Draws a row or column of page dots: one plain child View per item, each with the same background
 * drawable, where the selected state marks the current page. Construction reads sizes and the
 * drawable from XML attributes and fills any gaps from the drawable's intrinsic size. setItemCount
 * rebuilds the children when the count changes, and setCurrentPosition clamps the position and
 * moves the selected flag from the child at lastPosition to the new one. Subclasses may override
 * getItemCount to take the count from elsewhere.
 */
package com.elberex.core.view.page_indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elberex.core.R;

public class PageIndicator extends LinearLayout {


    private int itemCount;
    private int currentPosition;
    /**
     * Index of the child last marked selected, or -1 before any selection; onCurrentLocationChange
     * reads it to clear the old dot.
     */
    protected int lastPosition = -1;

    /**
     * -1 means unset; checkIndicatorConfig replaces negative sizes with values derived from the
     * drawable.
     */
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    private int indicatorBackgroundResId = R.drawable.page_indicator_dot;

    public PageIndicator(Context context) {
        super(context);
        prepare(context, null);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prepare(context, attrs);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(context, attrs);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare(context, attrs);
    }

    /**
     * Attributes are read before checkIndicatorConfig so that explicit XML sizes win over the
     * drawable's intrinsic ones; in the layout editor four sample dots are built.
     */
    private void prepare(Context context, @Nullable AttributeSet attrs) {
        handleTypedArray(context, attrs);
        checkIndicatorConfig(context);
        if (isInEditMode()) {
            setItemCount(4);
            createIndicators();
        }
    }

    private void handleTypedArray(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);

        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_item_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_item_height, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_item_margin, -1);
        // Keeps the current default drawable when the attribute is absent.
        indicatorBackgroundResId = typedArray.getResourceId(R.styleable.PageIndicator_item_drawable,
                indicatorBackgroundResId);

        typedArray.recycle();
    }

    private void checkIndicatorConfig(Context context) {
        // A resource id of 0 is not a usable resource, so it is mapped back to the default dot
        // drawable.
        indicatorBackgroundResId = indicatorBackgroundResId == 0 ? R.drawable.page_indicator_dot : indicatorBackgroundResId;

        Drawable drawable = ContextCompat.getDrawable(context, indicatorBackgroundResId);

        // If the drawable cannot be loaded, any size not given in XML stays at -1.
        if (drawable == null) { return; }

        indicatorWidth = indicatorWidth < 0 ? drawable.getIntrinsicWidth() : indicatorWidth;
        indicatorHeight = indicatorHeight < 0 ? drawable.getIntrinsicHeight() : indicatorHeight;
        // The margin defaults to half the width on each side, so an 8 px wide dot gets 4 px on
        // each side and 8 px between neighbours.
        indicatorMargin = indicatorMargin < 0 ? indicatorWidth / 2 : indicatorMargin;
    }

    /**
     * Rebuilds the dots only when the item count differs from the child count, so repeated calls
     * with the same count leave the current selection alone.
     */
    protected void updateCircleIndicator() {
        int itemCount = getItemCount();

        // Indicators already match the item count
        if (itemCount == getChildCount()) {
            return;
        }

        // When the count shrinks below lastPosition it is reset; for example going from 5 items to
        // 3 with lastPosition 4 gives -1, which the next check turns into 0.
        if (lastPosition < itemCount) {
            lastPosition = getCurrentPosition();
        } else {
            lastPosition = -1;
        }

        if (lastPosition == -1 && itemCount > 0) {
            lastPosition = 0;
        }

        createIndicators();
    }

    /**
     * getChildAt returns null for an out-of-range index, hence the null checks on both the old and
     * the new dot.
     */
    protected void onCurrentLocationChange() {
        if (lastPosition >= 0) {
            View currentIndicator = getChildAt(lastPosition);
            if (currentIndicator != null) currentIndicator.setSelected(false);
        }

        int index = getCurrentPosition();
        View indicator = getChildAt(index);
        if (indicator != null) indicator.setSelected(true);
        lastPosition = index;
    }

    /**
     * set current location
     *
     * @param currentPosition
     */
    public void setCurrentPosition(int currentPosition) {
        // Positions past the end fall back to lastPosition, then anything negative becomes 0: with
        // 3 items and lastPosition 1, a request for 5 gives 1; with lastPosition -1 it gives 0.
        if (currentPosition > getItemCount() - 1) {
            currentPosition = lastPosition;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        this.currentPosition = currentPosition;
        onCurrentLocationChange();
    }

    /**
     * set item count and rebuild indicators
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        updateCircleIndicator();
    }

    /**
     * @return item count
     */
    protected int getItemCount() {
        return itemCount;
    }

    /**
     * @return current item position
     */
    protected int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 创建指示器
     */
    private void createIndicators() {
        // Old dots are dropped first, so a count of 0 or less leaves the layout empty.
        this.removeAllViews();
        int count = getItemCount();
        if (count <= 0) {
            return;
        }
        int currentItem = getCurrentPosition();

        int orientation = getOrientation();
        for (int i = 0; i < count; i++) {
            if (currentItem < 0) {
                currentItem = 0;
            }
            View indicator = addIndicator(orientation, indicatorBackgroundResId);
            // Only the dot at the current position starts selected; if that position is at or past
            // count, none is.
            indicator.setSelected(currentItem == i);
        }
    }

    private View addIndicator(int orientation, int indicatorBackgroundId) {
        View indicator = new View(getContext());
        indicator.setBackgroundResource(indicatorBackgroundId);
        // Width and height go straight into the layout params, so a size still at -1 is taken as
        // MATCH_PARENT.
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();

        // Margins go on the axis the dots run along: left and right when horizontal, top and
        // bottom otherwise.
        if (orientation == LinearLayout.HORIZONTAL) {
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
        } else {
            lp.topMargin = indicatorMargin;
            lp.bottomMargin = indicatorMargin;
        }
        indicator.setLayoutParams(lp);
        return indicator;
    }
}
