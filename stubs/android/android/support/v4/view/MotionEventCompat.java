// Stand-in for android.support.v4.view.MotionEventCompat (support-compat, replaced by androidx; not served).
// The served SwipyRefreshLayout (com.github.omadahealth:swipy 1.2.3) still calls it; only the members it
// calls, each handed to the framework's MotionEvent.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {

    private MotionEventCompat() {
    }

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
