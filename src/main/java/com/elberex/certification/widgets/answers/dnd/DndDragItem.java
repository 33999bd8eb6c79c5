/*
 * Pairs a dragged view with the answer it shows; DndAnswerContainerDragListener reads this pair
 * back from a drag's local state.
 */
package com.elberex.certification.widgets.answers.dnd;

import android.view.View;

import com.elberex.certification.data.answers.DndAnswer;

public class DndDragItem {
    private View       view;
    private DndAnswer item;

    public DndDragItem(final View  view, final DndAnswer item) {
        this.view = view;
        this.item = item;
    }

    public View getView() {
        return view;
    }

    public DndAnswer getItem() {
        return item;
    }
}
