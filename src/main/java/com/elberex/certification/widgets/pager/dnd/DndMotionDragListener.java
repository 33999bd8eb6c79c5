/*
 * Turns Android drag events on a view into the three OnDragListener callbacks: start, pointer
 * location and end.
 */
package com.elberex.certification.widgets.pager.dnd;

import android.view.DragEvent;
import android.view.View;

public class DndMotionDragListener implements View.OnDragListener {

    private final OnDragListener dragListener;

    public DndMotionDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENDED:
            // A drop also counts as an end, so for a drop the end callback runs twice: once for
            // the drop and once for the drag ending.
            case DragEvent.ACTION_DROP:
                dragListener.onDragEnded();
                handled = true;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                dragListener.onDragLocationChanged(event.getX(), event.getY());
                handled = true;
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                dragListener.onDragStarted();
                handled = true;
                break;
        }
        // Returning true for ACTION_DRAG_STARTED keeps the framework sending this view the later
        // events of that drag; unlisted actions return false.
        return handled;
    }
}
