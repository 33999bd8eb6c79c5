/*
 * Snap helper for horizontal lists that settles the item nearest the left edge flush against the
 * list's start padding. findSnapView picks that item and calculateDistanceToFinalSnap gives the
 * scroll needed to reach it. For other layout managers, findSnapView uses LinearSnapHelper's own
 * choice.
 */
package com.elberex.core.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the x distance is computed: the target's decorated start minus the start padding,
        // e.g. 120 - 16 = 104px to scroll. The y distance is always 0.
        OrientationHelper horizontalHelper = getHorizontalHelper(layoutManager);
        return new int[]{horizontalHelper.getDecoratedStart(targetView) -
                horizontalHelper.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(@NonNull RecyclerView.LayoutManager layoutManager) {
        OrientationHelper horizontalHelper = getHorizontalHelper(layoutManager);
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager llm=(LinearLayoutManager)layoutManager;

            int firstVisibleChildPosition=llm.findFirstVisibleItemPosition();
            final int lastItem = llm.findLastCompletelyVisibleItemPosition();
            final boolean lastItemEntirelyVisible = lastItem == layoutManager.getItemCount() - 1;
            // No snap happens when nothing is visible or the last item is fully shown, so the end
            // of the list isn't pulled back.
            if (firstVisibleChildPosition == -1 || lastItemEntirelyVisible) {
                return null;
            }
            View firstChildView=layoutManager.findViewByPosition(firstVisibleChildPosition);
            // The first item wins while at least half its width still shows, e.g. width 200 with
            // its end at 120. With its end at 60, the next item is chosen.
            if (horizontalHelper.getDecoratedEnd(firstChildView) >= horizontalHelper.getDecoratedMeasurement(firstChildView) / 2
                    && horizontalHelper.getDecoratedEnd(firstChildView) > 0) {
                return  firstChildView;
            } else if (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 ) {
                return null;
            } else {
                return layoutManager.findViewByPosition(firstVisibleChildPosition + 1);
            }
        }else {
            return super.findSnapView(layoutManager);
        }
    }

    /**
     * The helper is created once, from the first layout manager passed in, and reused for all
     * later calls.
     */
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (helper == null) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
