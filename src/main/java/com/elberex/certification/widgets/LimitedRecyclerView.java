/*
 * A RecyclerView whose user scrolling can be switched off. While scrollEnabled is false,
 * onInterceptTouchEvent and onTouchEvent both return false without calling the parent, so drags
 * neither scroll nor fling. Scroll calls made from code, such as those in
 * CertificationView.setPage, still work.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class LimitedRecyclerView extends RecyclerView {

    private boolean scrollEnabled = true;

    public LimitedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the parent's touch tracking is never reached while scrolling
        // is off.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnabled && super.onTouchEvent(e);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }
}
