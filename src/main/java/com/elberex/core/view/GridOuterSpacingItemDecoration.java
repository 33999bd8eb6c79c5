/*
 * Item decoration that gives grid cells half the spacing on every side, but the full spacing at
 * the outer edge of the first and last columns, so the outer margins match the gap between two
 * cells.
 */
package com.elberex.core.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridOuterSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridOuterSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int adapterPosition = parent.getChildAdapterPosition(view);
        if (!applyForType(adapterPosition, parent.getAdapter().getItemViewType(adapterPosition))) {
            return;
        }
        int position, columnCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            columnCount = gridLayoutManager.getSpanCount();
            position = gridLayoutManager.getSpanSizeLookup().getSpanIndex(adapterPosition, columnCount);
        } else {
            // Any other layout manager gets position 1 and count 1, so neither edge check below
            // matches and every side gets half spacing.
            position = columnCount = 1;
        }
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;

        // E.g. with spacing 16 and 3 columns, column 0 gets left 16 and right 0, column 1 gets 8
        // and 8, and column 2 gets 0 and 16. With one column both checks match and the second
        // wins, leaving left 0 and right 16.
        if (position == 0) {
            outRect.left = spacing;
            outRect.right = 0;
        }
        if (position == columnCount-1) {
            outRect.left = 0;
            outRect.right = spacing;
        }
    }

    /**
     * Hook for subclasses to skip some view types; returning false leaves that item's offsets
     * untouched.
     */
    public boolean applyForType(int position, int viewType) {
        return true;
    }

}
