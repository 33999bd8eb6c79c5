/*
 * Overlay placed inside a target ViewGroup that tints its area, inflates a hint layout and redraws
 * chosen views of the target on top of the tint so they stand out. Builder.show gathers the
 * options, creates the group, inflates the layout, wires the close buttons and adds the group to
 * the target. The chosen ids or single view are resolved into drawOnly on each layout pass and
 * redrawn in onDraw. cancel notifies the listener and detaches the overlay.
 */
package com.elberex.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TutorialGroup extends RelativeLayout {

    private OnCloseListener onCloseListener;
    /**
     * When set, these ids are looked up in targetView on each layout and take precedence over
     * visibleView.
     */
    private int[] ids;
    private int[] continueIds;
    private View visibleView;
    /**
     * When set, the highlighted copies are shifted down by the theme's action bar height.
     */
    private boolean considerToolbar;

    private ViewGroup targetView;
    private List<View> drawOnly = new ArrayList<>();

    public TutorialGroup(Context context) {
        super(context);
    }

    public TutorialGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TutorialGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The ids and the copies' coordinates are resolved relative to this view, so it must be set
     * before the first layout.
     */
    protected void setTargetView(ViewGroup targetView) {
        this.targetView = targetView;
    }


    public void setSelected(int... ids) {
        this.ids = ids;
    }

    public void setSelected(View visibleView) {
        this.visibleView = visibleView;
    }

    public void removeView() {
        if (this.targetView != null) {
            this.targetView.removeView(this);
        }
    }


    /**
     * A missing id or an unset view adds a null entry, which onDraw skips.
     */
    private void update() {
        drawOnly.clear();
        if (ids != null) {
            for (int id : ids) {
                drawOnly.add(targetView.findViewById(id));
            }
        } else {
            drawOnly.add(visibleView);
        }
    }

    /**
     * The listener runs before removal, while the overlay is still attached.
     */
    public void cancel() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    /**
     * A view draws its background, then onDraw, then its children, so the highlighted copies sit
     * above the tint but under the inflated hint layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (final View view : drawOnly) {
            if (view != null) {
                drawView(canvas, view);
            }
        }
    }

    /**
     * Redraws the view at its offset inside targetView: its own left and top plus each ancestor's
     * position minus that ancestor's scroll, stopping at targetView or at a parent that isn't a
     * View. E.g. left 10 inside a container at 20 scrolled by 5 gives x = 25.
     */
    private void drawView(Canvas canvas, View view) {

        final int top;
        if (considerToolbar) {
            TypedValue typedValue = new TypedValue();
            // Resolved on every draw. If actionBarSize comes to 168px, every copy moves 168px
            // down.
            getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            final int actionBarHeight = (int) typedValue.getDimension(getContext().getResources().getDisplayMetrics());
            top = actionBarHeight;
        } else {
            top = 0;
        }

        int x = view.getLeft();
        int y = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != targetView) {
            final View parentView = (View) parent;
            x += parentView.getLeft() - parentView.getScrollX();
            y += parentView.getTop() - parentView.getScrollY();
            parent = parentView.getParent();
        }
        // save and restore undo the translation, so each later view in drawOnly starts from the
        // same origin.
        canvas.save();
        canvas.translate(x, y + top);
        view.draw(canvas);
        canvas.restore();
    }

    private void setContinue(int[] continueIds) {
        this.continueIds = continueIds;
    }

    /**
     * Looks the ids up among the inflated hint views, so it must run after inflation. Each view
     * found closes the overlay when clicked.
     */
    private void requestContinue() {
        if (continueIds != null) {
            for (int continueId : continueIds) {
                final View view = findViewById(continueId);
                if (view != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancel();
                        }
                    });
                }
            }
        }
    }

    private void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }


    private void setConsiderToolbar(boolean consider) {
        this.considerToolbar = consider;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public static class Builder {
        private OnCloseListener listener;
        private int[] ids;
        private View visibleView;
        private boolean considerToolbar;
        /**
         * Stays 0, a fully transparent tint, unless fade is called.
         */
        private int background;

        public static Builder create() {
            return new Builder();
        }

        public Builder select(int... ids) {
            this.ids = ids;
            return this;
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

        public Builder continueOn(int... continueIds) {
            this.continueIds = continueIds;
            return this;
        }

        public Builder considerToolbar() {
            this.considerToolbar = true;
            return this;
        }

        /**
         * Alpha is the tint's opacity: 0.5 gives argb(127, 0, 0, 0).
         */
        public Builder fade(float alpha) {
            this.background = Color.argb(((int) (255 * alpha)), 0, 0, 0);
            return this;
        }

        /**
         * drawOver must be called first, because the layer id is always inflated. A given view
         * wins over ids. Making the overlay clickable lets it consume touches, so the views below
         * don't get them.
         */
        public TutorialGroup show(ViewGroup parent) {
            TutorialGroup tutorialGroup = new TutorialGroup(parent.getContext());
            tutorialGroup.setTargetView(parent);
            if (visibleView != null) {
                tutorialGroup.setSelected(visibleView);
            } else {
                tutorialGroup.setSelected(ids);
            }
            tutorialGroup.setConsiderToolbar(considerToolbar);
            tutorialGroup.setContinue(continueIds);
            tutorialGroup.setOnCloseListener(listener);
            tutorialGroup.setBackgroundColor(background);
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            layoutInflater.inflate(layer, tutorialGroup);
            tutorialGroup.requestContinue();
            tutorialGroup.setClickable(true);
            parent.addView(tutorialGroup);
            return tutorialGroup;
        }

        public Builder onClose(OnCloseListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
