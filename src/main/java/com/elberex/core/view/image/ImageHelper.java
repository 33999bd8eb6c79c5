/*
 * Wraps one process-wide Universal Image Loader instance, which the first ImageHelper constructed
 * configures with memory and disk caching. displayImage resolves an Image to a single URL for the
 * requested size. It reports start, progress, error and completion to an optional LoadingListener,
 * and asks ElberexImageWrapper views to show a stub and, on failure, an error. The static pause
 * and resume let scroll handling throttle loading, and they do nothing before any helper exists.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.CoreEvents;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageHelper {

    /**
     * Shared by all instances, and instance methods can rely on it being set because the
     * constructor initializes it.
     */
    private static ImageLoader sImageLoader;
    private static DisplayImageOptions sDefaultOptions;

    public ImageHelper(Context context) {
        // Only the first construction configures the loader; later ones leave the existing
        // configuration in place whatever Context they get.
        if (sImageLoader == null) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
            sDefaultOptions = defaultOptions;
            // Files go under the app's files directory with the cache directory as the reserve,
            // and bitmaps are held in a memory cache of 5 * 1024 * 1024 = 5,242,880 bytes that
            // evicts by usage frequency.
            final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCache(new UnlimitedDiskCache(context.getFilesDir(), context.getCacheDir(),
                            new FileNameGenerator() {
                                @Override
                                public String generate(String imageUri) {
                                    // Names the cache file after the last path segment, so a URI
                                    // ending in /a/b/photo.jpg is stored as photo.jpg.
                                    return imageUri.substring((imageUri.lastIndexOf(File.separator) + 1), imageUri.length());
                                }
                            }))
                    .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                    .build();

            // ImageLoader is itself a singleton, and init runs only here because the guard above
            // skips this block afterwards.
            sImageLoader = ImageLoader.getInstance();
            sImageLoader.init(config);
        }
    }

    public static void pause() {
        if (sImageLoader != null) {
            sImageLoader.pause();
        }
    }

    public static void resume() {
        if (sImageLoader != null) {
            sImageLoader.resume();
        }
    }

    public void cancel(ImageView imageView) {
        if (sImageLoader != null) {
            sImageLoader.cancelDisplayTask(imageView);
        }
    }

    public void displayImage(ImageView imageView, Image imageUrl, ImageOptions options) {
        displayImage(imageView, imageUrl, options, null);
    }

    public void displayImage(final ImageView imageView, Image image, final ImageOptions options, final LoadingListener loadingListener) {

        // Clears the previous picture at once so a reused view does not show the old image while
        // the new one loads.
        imageView.setImageDrawable(null);

        if (image == null) {
            // A null image is replaced by an empty Image so getUrl can query it without a null
            // check.
            image = new Image();
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Each call starts from a fresh copy of the shared defaults rather than from the shared
        // options object.
        builder.cloneFrom(sDefaultOptions);

        // options and its size must be non-null, because getUrl switches on options.size.
        String url = getUrl(image, options);
        if (loadingListener != null) {
            // onStart fires before the stub is shown and before any error, so within this method
            // the listener hears the start first.
            loadingListener.onStart();
        }

        boolean isElberexImage = imageView instanceof ElberexImageWrapper;
        if (isElberexImage) {
            ((ElberexImageWrapper) imageView).showStub(options);
        }

        // When no size has a URL, the failure is reported synchronously inside this call and the
        // loader is not asked.
        if (url == null) {
            if (loadingListener != null) {
                loadingListener.onError();
            }
            if (isElberexImage) {
                ((ElberexImageWrapper) imageView).showError(options);
            }
        } else {
            // Loading is asynchronous, so the callbacks below arrive later, with progress updates
            // before onLoadingFailed or onLoadingComplete.
            sImageLoader.displayImage(url, imageView, builder.build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (loadingListener != null) {
                        loadingListener.onError();
                    }
                    if (view instanceof ElberexImageWrapper) {
                        ((ElberexImageWrapper) view).showError(options);
                    }

                    // An out-of-memory failure is also broadcast as an app event on the UI thread,
                    // after the listener and the error view have been handled.
                    if (failReason.getCause() instanceof OutOfMemoryError) {
                        BaseApp.getApplication().getAppEventBus().fireEventOnUiThread(new CoreEvents.OutOfMemory() );
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadingListener != null) {
                        loadingListener.onComplete();
                    }
                }


            }, (imageUri, view, current, total) -> {
                // Progress is forwarded unchanged, and ElberexImageView turns current and total
                // into a percentage.
                if (loadingListener != null) {
                    loadingListener.onProgressUpdate(current, total);
                }
            });
        }
    }

    private String getUrl(Image image, ImageOptions options) {
        // A missing size falls through to the next larger one, then to medium
        switch (options.size) {
            case SMALL:
                if (image.getSmall() != null) {
                    return image.getSmall().getUrl();
                }
            case LARGE:
                if (image.getLarge() != null) {
                    return image.getLarge().getUrl();
                }
            case ORIGIN:
                if (image.getOrigin() != null) {
                    return image.getOrigin().getUrl();
                }
        }
        // With size SMALL and only origin and medium present, the SMALL and LARGE checks fail and
        // origin's URL is returned; a size not listed in the switch goes straight here, and null
        // comes back when medium is missing too.
        return image.getMedium() != null ? image.getMedium().getUrl() : null;
    }

}
