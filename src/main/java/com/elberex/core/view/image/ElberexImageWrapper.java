/*
 * Lets ImageHelper show a stub while loading and an error after a failure on views that implement
 * it.
 */
package com.elberex.core.view.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ElberexImageWrapper {
    void setBitmap(@Nullable Bitmap bitmap);

    void showStub(ImageOptions options);

    void showError(ImageOptions options);

}
