/*
 * Page indicator whose dot count comes from the attached RecyclerView's adapter instead of from
 * the value passed to setItemCount. setRecyclerView only stores the reference; dots are rebuilt
 * when forceUpdateItemCount or setItemCount runs, and the selected dot moves through
 * setCurrentPosition, as IndicatorSnapHelper calls it.
 */
package com.elberex.core.view.page_indicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Индикатор для прокрутки страниц.
 */
public class RecyclerViewIndicator extends PageIndicator {

    private RecyclerView recyclerView;

    public RecyclerViewIndicator(Context context) {
        super(context);
    }

    public RecyclerViewIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns 0 while no RecyclerView or adapter is set, so no dots are drawn; this also applies
     * during the superclass constructor, which runs before the field is assigned.
     */
    @Override
    protected int getItemCount() {
        if (this.recyclerView == null) {
            return 0;
        }

        if (this.recyclerView.getAdapter() == null) {
            return 0;
        }
        return this.recyclerView.getAdapter().getItemCount();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rebuilds the dots only if the adapter's count now differs from the number of dots shown.
     */
    public void forceUpdateItemCount() {
        updateCircleIndicator();
    }

}
