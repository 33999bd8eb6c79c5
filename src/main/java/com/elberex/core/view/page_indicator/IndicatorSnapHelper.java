/*
 * Snaps a RecyclerView one page at a time like PagerSnapHelper and, each time it works out a snap
 * target, passes that position to the given PageIndicator so the highlighted dot follows the page.
 */
package com.elberex.core.view.page_indicator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Выбор позиции для отрисовки индикатора.
 */
public class IndicatorSnapHelper extends PagerSnapHelper {

    private PageIndicator pageIndicator;

    /**
     * @param pageIndicator Page indicator
     */
    public IndicatorSnapHelper(PageIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    @Override
    public int findTargetSnapPosition(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // If super returns RecyclerView.NO_POSITION (-1), setCurrentPosition turns it into 0.
        this.pageIndicator.setCurrentPosition(targetPosition);
        return targetPosition;
    }
}
