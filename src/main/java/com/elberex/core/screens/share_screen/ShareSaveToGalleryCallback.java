/*
 * Reports whether saving shared content to the gallery succeeded.
 */
package com.elberex.core.screens.share_screen;

public interface ShareSaveToGalleryCallback {
    void isSuccessful(boolean isSuccessful);
}
