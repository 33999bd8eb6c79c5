/*
 * Adds fixed spacing around RecyclerView items, set through chained builder calls. It spaces
 * either every item or only a contiguous range of adapter positions.
 */
package com.elberex.core.screens.rewards_cmn;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect spaces;
    /**
     * A count of 0 means every item gets the spacing; otherwise only positions from..from+count-1
     * do.
     */
    private int count = 0;
    private int from = 0;

    public SpaceItemDecoration() {
        this.spaces = new Rect();
    }

    public SpaceItemDecoration left(int space) {
        spaces.left = space;
        return this;
    }

    public SpaceItemDecoration top(int space) {
        spaces.top = space;
        return this;
    }

    public SpaceItemDecoration right(int space) {
        spaces.right = space;
        return this;
    }

    public SpaceItemDecoration bottom(int space) {
        spaces.bottom = space;
        return this;
    }

    public SpaceItemDecoration count(int count) {
        this.count = count;
        return this;
    }

    public SpaceItemDecoration from(int from) {
        this.from = from;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With from(2).count(3), positions 2, 3 and 4 are spaced and the rest keep zero offsets.
        // With count 0, every item is spaced.
        if (count == 0 || (position >= from && position < from + count)) {
            outRect.bottom = spaces.bottom;
            outRect.top = spaces.top;
            outRect.left = spaces.left;
            outRect.right = spaces.right;
        }
    }
}
