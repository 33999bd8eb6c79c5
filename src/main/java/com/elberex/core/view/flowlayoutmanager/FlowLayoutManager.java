/*
 * Each layout pass scraps every view, then fetches, measures and adds every adapter position in
 * order. It packs the views into rows by their decorated widths plus margins, and positions each
 * finished row with layoutRow. It then moves all children up by the saved scroll offset.
 * scrollOffset and contentHeight are shared between layout and scrolling: layout sets
 * contentHeight and clamps the offset, and scrollVerticallyBy only moves the already attached
 * children. The computeVerticalScroll methods report these same numbers for scrollbars.
 */
package com.elberex.core.view.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.view.Alignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in rows like words in text: an item that does not fit the rest of the row starts
 * the next one. Rows keep to the left or the right side by the alignment. Every item is laid out,
 * which suits the short lists of tags and chips it is used for; the list scrolls vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private Alignment alignment = Alignment.LEFT;
    /**
     * Pixels scrolled from the top, kept in 0..maxScroll(); it survives relayouts, so the list
     * keeps its position when items change.
     */
    private int scrollOffset = 0;
    /**
     * Total laid-out height including top and bottom padding, as set by the last onLayoutChildren;
     * maxScroll and the scroll range depend on it.
     */
    private int contentHeight = 0;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        // Row positions are fixed only in layoutRow, so a new alignment shows only after another
        // layout pass.
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds all views from scrap, so no view from the previous pass is left
        // attached.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // With no items the offset is reset too, so a later non-empty list starts at the top.
        if (itemCount == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        int x = left;
        List<View> row = new ArrayList<>();

        for (int position = 0; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // The fit test uses the full slot: a child 100 px wide with decorations and margins of
            // 8 and 8 needs 116 px.
            int width = getDecoratedMeasuredWidth(view) + margins(view, true);
            int height = getDecoratedMeasuredHeight(view) + margins(view, false);

            // An item wider than the whole row still gets a row of its own.
            if (x + width > right && !row.isEmpty()) {
                // right - x is the unused width of the finished row: with right at 400 and x at
                // 340 the row has 60 px to spare.
                layoutRow(row, rowTop, right - x);
                row.clear();
                rowTop += rowHeight;
                rowHeight = 0;
                x = left;
            }
            row.add(view);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        // itemCount is above zero here, so the last row always holds at least one view.
        layoutRow(row, rowTop, right - x);
        contentHeight = rowTop + rowHeight + getPaddingBottom();

        // The content may have shrunk, so the saved offset is clamped again: with contentHeight
        // 800 and height 600 the maximum is 200, and an offset of 300 becomes 200.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        // Rows were placed as if unscrolled, so all children are shifted up by the offset in one
        // step.
        offsetChildrenVertical(-scrollOffset);
    }

    /**
     * freeSpace is what is left at the row's end; right alignment moves the row by it.
     */
    private void layoutRow(List<View> row, int top, int freeSpace) {
        int x = getPaddingLeft() + (alignment == Alignment.RIGHT ? freeSpace : 0);
        for (View view : row) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Margins are added around each view here because getDecoratedMeasuredWidth and
            // getDecoratedMeasuredHeight do not include them.
            int childLeft = x + params.leftMargin;
            int childTop = top + params.topMargin;
            layoutDecorated(view, childLeft, childTop, childLeft + width, childTop + height);
            x = childLeft + width + params.rightMargin;
        }
    }

    private int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? params.leftMargin + params.rightMargin : params.topMargin + params.bottomMargin;
    }

    private int maxScroll() {
        // Zero when the content fits the view, which turns scrolling into a no-op.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        // Always true, but scrollVerticallyBy consumes nothing while maxScroll() is 0.
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: offset 150, dy 100, maxScroll 200 gives newOffset 200 and consumed 50;
        // returning 50 tells RecyclerView the rest was not used, so it can show an edge effect.
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        // Every item is already attached, so scrolling only shifts views and never fetches new
        // ones; a positive dy moves the children up.
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
