/*
 * Hosts an ElberexImage inside an inflated layout with a progress overlay and a reload view, and
 * keeps their visibility in step with each load. The setImage overloads without a listener of
 * their own hand this view to the image, and its LoadingListener methods pass each event on to the
 * registered listeners in registration order. The listener added in init drives the progress bar,
 * the overlay and the reload view, and it runs before any listener a caller adds. The isLoadError
 * flag changes only after the listeners have run on error and on completion.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an ElberexImage with a progress overlay and a reload view, and acts as the LoadingListener
 * it hands to the image so every event reaches all registered listeners.
 */
public class ElberexImageView extends FrameLayout implements LoadingListener {


    /**
     * Kept in insertion order with no nulls or duplicates, as addLoadingListener enforces.
     */
    private final List<LoadingListener> loadingListeners = new ArrayList<>();
    private ElberexImage imageView;
    private View progressView;
    /**
     * Starts false, so isImageLoaded reports true before any load has finished.
     */
    private boolean isLoadError;
    private View reloadView;
    private ProgressBar progressBar;

    public ElberexImageView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ElberexImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ElberexImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ElberexImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    void init(@Nullable AttributeSet attrs) {
        // Inflating with this view as the parent attaches the layout to it, so root is this view
        // and the lookups below find its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.elberex_image_view, this);
        imageView = root.findViewById(R.id.elberex_image);
        progressView = root.findViewById(R.id.elberex_progress_view);
        progressBar = root.findViewById(R.id.elberex_progress);
        // Attributes declared on this view are passed to the inner image, which is what reads
        // them.
        imageView.init(attrs);
        reloadView = root.findViewById(R.id.reload);
        // Hidden until an error occurs while reload-on-error is enabled.
        reloadView.setVisibility(GONE);
        addLoadingListener(new LoadingListener() {
            @Override
            public void onProgressUpdate(int loaded, int total) {
                // Turns the counts into a percentage: 512 of 2048 gives 51200 / 2048 = 25.
                progressBar.setProgress(Math.round(((float) loaded * 100) / total));
            }

            @Override
            public void onComplete() {
                progressView.setVisibility(GONE);
                if (imageView.isReloadOnError()) {
                    reloadView.setVisibility(GONE);
                }
            }

            @Override
            public void onError() {
                progressView.setVisibility(GONE);
                if (imageView.isReloadOnError()) {
                    reloadView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onStart() {
                // The overlay appears only when the image is set to show progress, and a reload
                // view left by a previous error is hidden for the new attempt.
                progressView.setVisibility(imageView.isShowProgressUpdate() ? VISIBLE : GONE);
                if (imageView.isReloadOnError()) {
                    reloadView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hands this view to the image as its listener, so the overlay handling from init and all
     * registered listeners hear about this load.
     */
    public void setImage(Image image) {
        imageView.setImage(image, this);
    }

    public void setImage(Image image, ImageOptions options) {
        imageView.setImage(image, options, this);
    }

    /**
     * Passes the caller's listener in place of this view, unlike the other overloads.
     */
    public void setImage(Image image, LoadingListener listener) {
        imageView.setImage(image, listener);
    }

    public Image.Size getSize() {
        return imageView.imageSize;
    }

    public boolean isImageLoaded() {
        return !isLoadError();
    }

    public boolean isLoadError() {
        return isLoadError;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setRadius(float radius) {
        imageView.setRadius(radius);
    }

    @Override
    public void onStart() {
        for (LoadingListener listener : loadingListeners) {
            listener.onStart();
        }
    }

    @Override
    public void onError() {
        for (LoadingListener listener : loadingListeners) {
            listener.onError();
        }
        // Listeners run before the flag is set, so a listener that calls isLoadError during
        // onError still sees the previous value.
        isLoadError = true;
    }

    @Override
    public void onProgressUpdate(int loaded, int total) {
        for (LoadingListener listener : loadingListeners) {
            listener.onProgressUpdate(loaded, total);
        }
    }

    @Override
    public void onComplete() {
        for (LoadingListener listener : loadingListeners) {
            listener.onComplete();
        }
        // The flag comes from the inner image rather than being cleared, so a completion that the
        // image does not count as loaded still reads as an error.
        isLoadError = !imageView.isImageLoaded();
    }

    public void setErrorDesc(ErrorDesc desc) {
        imageView.setErrorDesc(desc);
    }

    public void setColorFilter(ColorFilter filter) {
        imageView.setColorFilter(filter);
    }

    public void setColorFilter(int colorRes) {
        imageView.setColorFilter(colorRes);
    }


    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }


    public void setImageURI(Uri uri) {
        imageView.setImageURI(uri);
    }

    public void addLoadingListener(LoadingListener loadingListener) {
        // contains uses equals, so a listener added twice is kept once, and null is ignored.
        if (loadingListener != null && !loadingListeners.contains(loadingListener)) {
            loadingListeners.add(loadingListener);
        }
    }

    public void removeLoadingListener(LoadingListener loadingListener) {
        // Removing a listener that was never added has no effect.
        loadingListeners.remove(loadingListener);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
