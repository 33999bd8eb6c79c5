/*
 * Scrolls a NestedScrollView vertically by itself while something is dragged near its top or
 * bottom edge. Drag events set a per-frame scroll step, and a runnable on the main thread applies
 * that step about every 33 ms. The runnable reposts itself, so it keeps running until the drag-end
 * callback removes it.
 */
package com.elberex.certification.widgets.pager.dnd;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.core.widget.NestedScrollView;

public class DndScroller {

    public static final int FRAME_MS = 33;

    /**
     * Dead zone and speed are given in dp and converted to pixels with the display density in the
     * constructor.
     */
    public static final int DEAD_ZONE = 48;

    public static final int ACCELERATION_FACTOR = 8;

    public static final int MAX_SCROLL_SPEED = 6;

    private final NestedScrollView nestedScroll;
    private OnDragListener onDragListener;

    private final Rect nestedScrollVisibleBox;

    private final Handler scrollHandler;
    private final Runnable scroller;

    private int lastScroll = 0;

    private final int maxScrollSpeed;
    private final int deadZone;
    private boolean isDragEnabled;

    public DndScroller(NestedScrollView nestedScroll) {
        this.nestedScroll = nestedScroll;
        this.nestedScrollVisibleBox = new Rect();
        float density = nestedScroll.getResources().getDisplayMetrics().density;
        maxScrollSpeed = (int) (MAX_SCROLL_SPEED * density);
        deadZone = (int) (DEAD_ZONE * density);

        onDragListener = new OnDragListener() {
            @Override
            public void onDragStarted() {
                isDragEnabled = true;
                lastScroll = 0;
                scrollHandler.postDelayed(scroller, FRAME_MS);
            }

            @Override
            public void onDragLocationChanged(float x, float y) {
                if (!isDragEnabled) {
                    // A location event that arrives without a start event still starts the frame
                    // loop.
                    onDragStarted();
                }
                nestedScroll.getGlobalVisibleRect(nestedScrollVisibleBox);
                //визуальный центр
                int center = (int) (y - (nestedScrollVisibleBox.height()) / 2);
                // Reset on each event, so moving out of the edge zones stops the scrolling.
                lastScroll = 0;
                // Example at density 1: with a visible height of 800, y = 20 lies in the 48 px top
                // zone; center is 20 - 400 = -380, 380/8 = 47, capped at 6, so each frame scrolls
                // by -6.
                if (y <= deadZone || y >= nestedScrollVisibleBox.height() - deadZone) {
                    int distanceFromCenter = Math.abs(center);
                    int acceleratedSpeed = distanceFromCenter / ACCELERATION_FACTOR;
                    lastScroll = (int) (Math.min(maxScrollSpeed, acceleratedSpeed) * Math.signum(center));
                }
            }

            @Override
            public void onDragEnded() {
                isDragEnabled = false;
                // Removes the pending frame, which ends the self-reposting loop.
                scrollHandler.removeCallbacks(scroller);
            }
        };
        nestedScroll.setOnDragListener(new DndMotionDragListener(onDragListener));

        scrollHandler = new Handler(Looper.getMainLooper());
        scroller = new Runnable() {
            @Override
            public void run() {
                if (isDragEnabled) {
                    nestedScroll.scrollBy(0, lastScroll);
                }
                scrollHandler.postDelayed(this, FRAME_MS);
            }
        };
    }
}
