/*
 * Pauses the shared image loader while a RecyclerView is dragging or settling and resumes it once
 * scrolling is idle.
 */
package com.elberex.core.view.image;

import androidx.recyclerview.widget.RecyclerView;

public class ImagePauseResumeScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            resume();
        } else {
            ImageHelper.pause();
        }
    }

    /**
     * Public so callers can also resume loading directly.
     */
    public void resume() {
        ImageHelper.resume();
    }

}
