/*
 * Receives a drag's start, each pointer position, and its end.
 */
package com.elberex.certification.widgets.pager.dnd;

public interface OnDragListener {

    void onDragStarted();

    void onDragLocationChanged(float x, float y);

    void onDragEnded();
}
