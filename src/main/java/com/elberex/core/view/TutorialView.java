/*
 * Full-screen overlay added to an activity's content view that tints the screen, redraws the
 * selected view at its on-screen position and moves the inflated hint layout beside it.
 * Builder.start finds the content view and builds the overlay. onMeasure captures the visible
 * window frame, onLayout places the hint children from the selected views' window coordinates, and
 * onDraw copies those views using the same frame. Buttons listed in continueOn close the overlay
 * through cancel.
 */
package com.elberex.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorialView extends RelativeLayout {

    private OnCloseListener onCloseListener;
    private int[] continueIds;
    private ViewGroup targetView;
    private List<View> drawOnly = new ArrayList<>();
    private int backgroundColor;
    private Rect window;
    private int[] location;

    public TutorialView(Context context) {
        super(context);
        // Half-opaque black by default. The Builder replaces it with its own value, which is
        // transparent unless fade was called.
        backgroundColor = 0x80000000;
        continueIds = null;
        window = new Rect();
        location = new int[2];
        prepare();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = 0x80000000;
        continueIds = null;
        window = new Rect();
        location = new int[2];
        prepare();
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = 0x80000000;
        continueIds = null;
        window = new Rect();
        location = new int[2];
        prepare();
    }

    private void prepare() {
        setBackgroundColor(backgroundColor);
    }

    /**
     * Runs after the background is drawn and before the children, so the copies sit between the
     * tint and the hint layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (final View view : drawOnly) {
            if (view != null) {
                drawView(canvas, view);
            }
        }
    }

    /**
     * Draws the view at its own window location, corrected by the visible frame;
     * the matching translations afterwards undo the offset.
     */
    private void drawView(Canvas canvas, View view) {
        // Below Lollipop the frame's top is also subtracted; from Lollipop on only its left is.
        // The translations must be undone exactly, since no save and restore is used, or the
        // offsets would pile up for each later view.
        view.getLocationInWindow(location);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            canvas.translate(0, -window.top);
        }
        canvas.translate(location[0] - window.left, location[1]);
        view.draw(canvas);
        canvas.translate(-location[0] + window.left, -location[1]);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            canvas.translate(0, window.top);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Refreshes the visible frame on each measure, before layout and drawing read it.
        getWindowVisibleDisplayFrame(window);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }


    /**
     * Hint children go to the smallest x of the selected views and are centered on their average
     * y. E.g. views at y 100 and 300 give 200, and a child 80px tall gets translationY 160.
     */
    private void update() {

        // With no non-null view, left stays at the overlay's width and positionY stays at 0.
        int left = getWidth();
        int positionY = 0;

        for (final View view : drawOnly) {
            if (view != null) {
                view.getLocationInWindow(location);
                left = Math.min(left, location[0]);
                positionY += location[1];
            }
        }
        positionY /= drawOnly.size();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positionY += window.top;
            left -= window.left;
        }

        for (int positionX = 0; positionX < getChildCount(); ++positionX) {
            final View childAt = getChildAt(positionX);
            final float top = positionY - (childAt.getMeasuredHeight() / 2);
            childAt.setX(left);
            childAt.setTranslationY(top);
        }
    }

    /**
     * Needs targetView to be set for the inflater's context. Earlier hint children are removed
     * first, and close buttons are wired again for the new ones, so continueIds must be set before
     * this is called.
     */
    public void setLayout(int layoutId) {
        removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(targetView.getContext());
        layoutInflater.inflate(layoutId, this);
        requestContinue();
    }

    private void requestContinue() {
        if (continueIds != null) {
            for (int continueId : continueIds) {
                final View view = findViewById(continueId);
                if (view != null) {
                    view.setOnClickListener(view1 -> cancel());
                }
            }
        }
    }

    public void cancel() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Replaces the whole selection. Passing a single null leaves one null entry, which drawing and
     * layout skip.
     */
    public void setSelected(View... view) {
        drawOnly.clear();
        drawOnly.addAll(Arrays.asList(view));
    }

    /**
     * Also makes the overlay clickable, so it consumes touches that would otherwise reach the
     * screen below.
     */
    private void setContinue(int[] continueIds) {
        this.continueIds = continueIds;
        setClickable(true);
    }

    private void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * True once cancel or removeView has detached the overlay, and also before it is added.
     */
    public boolean isClosed() {
        return getParent() == null;
    }

    private void setTargetView(ViewGroup targetView) {
        this.targetView = targetView;
    }

    public void removeView() {
        if (this.targetView != null) {
            this.targetView.removeView(this);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public static class Builder {
        private OnCloseListener listener;
        private View visibleView;
        private int background;

        public static Builder create() {
            return new Builder();
        }

        public Builder select(View view) {
            this.visibleView = view;
            return this;
        }

        private int layer;

        public Builder drawOver(int layer) {
            this.layer = layer;
            return this;
        }


        private int[] continueIds;

        /**
         * Here alpha works inversely: fade(0.25f) gives opacity (1 - 0.25) * 255 = 191, and
         * fade(1f) gives a clear tint.
         */
        public Builder fade(float alpha) {
            this.background = Color.argb(((int) ((1.0f - alpha) * 255)), 0, 0, 0);
            return this;
        }


        public TutorialView start(final Activity activity) {
            return showAfterStart(((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)));
        }

        /**
         * Order matters: the target gives setLayout its context, and the continue ids must be
         * stored before setLayout wires them. A layer of 0 skips inflation, leaving only the tint
         * and the highlight.
         */
        private TutorialView showAfterStart(final ViewGroup parent) {
            TutorialView tutorialView = new TutorialView(parent.getContext());
            tutorialView.setSelected(visibleView);
            tutorialView.setTargetView(parent);
            tutorialView.setContinue(continueIds);
            tutorialView.setOnCloseListener(listener);
            tutorialView.setBackgroundColor(background);
            if (layer != 0) {
                tutorialView.setLayout(layer);
            }
            parent.addView(tutorialView);
            return tutorialView;
        }

        public Builder continueOn(int... continueIds) {
            this.continueIds = continueIds;
            return this;
        }

        public Builder onClose(OnCloseListener listener) {
            this.listener = listener;
            return this;
        }
    }


}
