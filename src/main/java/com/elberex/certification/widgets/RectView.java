/*
 * Draws a row of equal, horizontally centered bars, one per question, each filled in a color
 * chosen by its stored status code. setCountQuestions builds one blank item per bar.
 * updateColorOneRect changes one code and redraws, and getRectViewState reads all the codes back.
 * The bar width and gap come from XML attributes, falling back to 16dp and 4dp.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.elberex.certification.R;

import java.util.ArrayList;

public class RectView extends View {
    private Rect mRect;
    private Paint mPaint;
    private int betweenRectWidth;
    private int widthOneRect;

    private int countRectQuestions;


    private static class RectItem {
        public int status;
    }
    private ArrayList<RectItem> mItems;

    /**
     * Without attributes the dimension defaults below apply.
     */
    public RectView(Context context) {
        super(context);
        init();
        attrRectView(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        attrRectView(context, attrs);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        attrRectView(context, attrs);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        attrRectView(context, attrs);
    }

    private void attrRectView(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectView, 0, 0);
        // When the attribute is unset, 4dp is converted to pixels for the current screen density.
        betweenRectWidth = typedArray.getDimensionPixelSize(R.styleable.RectView_widthBetweenRect, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));
        widthOneRect = typedArray.getDimensionPixelSize(R.styleable.RectView_widthOneRect, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
        typedArray.recycle();
    }

    private void init() {
        mRect = new Rect();
        mPaint = new Paint();
        mItems = new ArrayList<>();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Resets every code to 0, so earlier states are lost. No redraw is requested here.
     */
    public void setCountQuestions(int countRectQuestions) {
        this.countRectQuestions = countRectQuestions;
        mItems.clear();
        for(int i = 0; i < countRectQuestions; i++){
            mItems.add(new RectItem());
        }
    }

    /**
     * Indexes at or past the item count are ignored. The value stored is the status code that
     * onDraw maps to a color.
     */
    public void updateColorOneRect(int number, int color) {
        if (mItems.size() > number) {
            mItems.get(number).status = color;
            invalidate();
        }
    }

    /**
     * Returns an empty list if no count was ever set.
     */
    public ArrayList<Integer> getRectViewState() {
        ArrayList<Integer> rect = new ArrayList<>();
        for (int i = 0; i < countRectQuestions; i++) {
            rect.add(mItems.get(i).status);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int w = getMeasuredWidth();
        int h = canvas.getHeight();

        // rectangles are centered horizontally
        int l = w / 2 - (widthOneRect * countRectQuestions + countRectQuestions * betweenRectWidth) / 2;
        int t = 0;


        // Each bar spans the full canvas height, and the next one starts after a gap.
        for(int i = 0; i < this.countRectQuestions; i++) {
            int r = l + widthOneRect;
            int b = h;
            mRect.set(l, t, r, b);
            // setColor also resets alpha, so the alpha is set after the color: 51 of 255 gives a
            // faint bar for code 0.
            if (mItems.get(i).status == 0) {
                mPaint.setColor(getContext().getResources().getColor(R.color.navBarElement));
                mPaint.setAlpha(51);
            }
            // A code that matches none of these checks keeps whatever paint the previous bar used.
            if (mItems.get(i).status == -1) {
                mPaint.setColor(getContext().getResources().getColor(R.color.correct));
            }
            if (mItems.get(i).status == -2) {
                mPaint.setColor(getContext().getResources().getColor(R.color.wrong));
            }
            if (mItems.get(i).status == -3) {
                mPaint.setColor(getContext().getResources().getColor(R.color.navBarElement));
                // Code -3 uses the same color as code 0 but at twice the alpha (102), so it looks
                // stronger.
                mPaint.setAlpha(102);
            }
            if (mItems.get(i).status == -4) {
                mPaint.setColor(getContext().getResources().getColor(R.color.secondary));
            }
            canvas.drawRect(mRect, mPaint);
            l = r + betweenRectWidth;
        }
    }
}
