/*
 * Works out which page of a horizontally scrolling RecyclerView lies under the view's horizontal
 * midpoint. It reports a change through an optional OnPageChangeListener only when that page index
 * differs from the last one stored.
 */
package com.elberex.certification.widgets.pager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.widgets.OnPageChangeListener;

public class PageScrollListener extends RecyclerView.OnScrollListener {

    private OnPageChangeListener pageChangeListener;

    /**
     * Starts at 0, so landing on the first page never triggers a callback.
     */
    private int position;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int scrollX = recyclerView.computeHorizontalScrollOffset();
        int maxX = recyclerView.computeHorizontalScrollRange();
        // Example: offset 300, width 400 and range 1200 give (300+200)/1200 ≈ 0.42, which with 3
        // items is page 1; the result is then clamped to 0..itemCount-1.
        float widthOffset = (float) (scrollX + recyclerView.getWidth() / 2) / maxX;
        int itemCount = recyclerView.getAdapter().getItemCount();
        int page = Math.max(0, Math.min(itemCount - 1, ((int) (widthOffset * itemCount))));
        if (position != page) {
            position = page;
            onPageChanged(page);
        }
    }

    public void onPageChanged(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(position);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
