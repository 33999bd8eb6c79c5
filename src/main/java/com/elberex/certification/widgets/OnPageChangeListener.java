package com.elberex.certification.widgets;

/**
 * Called when current page changed
 */
public interface OnPageChangeListener {
    /**
     * Receives the new page index from PageScrollListener.
     */
    void onPageChanged(int position);
}
