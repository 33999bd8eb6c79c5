/*
 * Drag listener for a drop slot. It accepts a drop only into an empty container, moving the
 * dragged view out of its current parent into the slot, and then hands the dragged answer to
 * onDragEnded.
 */
package com.elberex.certification.widgets.answers.dnd;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.certification.data.answers.DndAnswer;

public abstract class DndAnswerContainerDragListener implements View.OnDragListener {
    @Override
    public boolean onDrag(final View v, final DragEvent event) {
        final DndDragItem item = (DndDragItem) event.getLocalState();
        final View view = item.getView();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENDED:
                // Returning true for the start event keeps this view receiving the drag's later
                // events, including the drop.
                return true;
            case DragEvent.ACTION_DROP:
                final ViewGroup container = (ViewGroup) v;
                if (container.getChildCount() <= 0 && view!=null && view.getParent()!=null) {
                    final ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                    container.addView(view);
                    onDragEnded(item.getItem());
                    return true;
                }
                return false;
            default:
                break;
        }
        return false;
    }

    protected abstract void onDragEnded(final DndAnswer item);
}
