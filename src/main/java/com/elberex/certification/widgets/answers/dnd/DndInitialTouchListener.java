/*
 * Drag source for answer views that starts a system drag on the first touch instead of a long
 * press; each subclass supplies the item carried as local state.
 */
package com.elberex.certification.widgets.answers.dnd;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Starts dragging the touched answer view as soon as it is pressed. The drag carries the
 * {@link DndDragItem} from {@link #getDragContent()} as local state, which the drop targets
 * ({@link DndAnswerContainerDragListener}) read. A disabled view is not dragged.
 */
public abstract class DndInitialTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only a down event on an enabled view starts a drag; any other event returns false, so
        // the touch goes on to the view's other handlers.
        if (event.getAction() != MotionEvent.ACTION_DOWN || !v.isEnabled()) {
            return false;
        }
        final ClipData data = ClipData.newPlainText("", "");
        final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        // Returns true when the drag started, which consumes the touch.
        return ViewCompat.startDragAndDrop(v, data, shadowBuilder, getDragContent(), 0);
    }

    /**
     * @return the dragged view together with the answer it shows.
     */
    protected abstract DndDragItem getDragContent();
}
