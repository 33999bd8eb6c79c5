/*
 * Each setImage call hands the view, the Image and its options to a new ImageHelper, and wraps the
 * caller's listener so that imageLoaded stays current. ImageHelper then calls back showStub,
 * setBitmap or showError through the ElberexImageWrapper methods. showStub clears the background
 * and padding that showError may have set, so a reload starts from a blank view. The corner radius
 * is applied in onDraw by clipping the canvas, and it is also passed to the loader as a whole
 * number inside the options.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elberex.commonresources.data.api.Image;

/**
 * The image inside ElberexImageView: loads an Image through ImageHelper in the size it is set to,
 * draws itself with rounded corners when a radius is given, and shows the error description when
 * loading fails. The flags and the radius may come from the layout (app:reloadOnError,
 * app:showProgressUpdate, app:radius).
 */
public class ElberexImage extends AppCompatImageView implements ElberexImageWrapper {

    /**
     * Attributes are read by name from this namespace, so no styleable array is needed.
     */
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Package-visible size used by the two-argument setImage; MEDIUM unless something else sets
     * it.
     */
    Image.Size imageSize = Image.Size.MEDIUM;

    private boolean reloadOnError;
    private boolean showProgressUpdate;
    private float radius;
    private ErrorDesc errorDesc;
    /**
     * True only once a non-null drawable or bitmap has arrived; every new load, error and
     * showError sets it back to false.
     */
    private boolean imageLoaded;
    /**
     * The path and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public ElberexImage(Context context) {
        super(context);
    }

    public ElberexImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ElberexImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the flags from the attributes of the enclosing ElberexImageView; without attributes
     * the defaults stay: no reload, no progress, square corners.
     */
    void init(@Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        reloadOnError = attrs.getAttributeBooleanValue(APP_NAMESPACE, "reloadOnError", false);
        showProgressUpdate = attrs.getAttributeBooleanValue(APP_NAMESPACE, "showProgressUpdate", false);
        // The raw float is used directly in onDraw as the corner radius in canvas pixels, with no
        // density conversion.
        radius = attrs.getAttributeFloatValue(APP_NAMESPACE, "radius", 0f);
    }

    public boolean isReloadOnError() {
        return reloadOnError;
    }

    public boolean isShowProgressUpdate() {
        return showProgressUpdate;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // invalidate is needed because the clip path is rebuilt only in onDraw.
        invalidate();
    }

    public void setErrorDesc(ErrorDesc errorDesc) {
        // No redraw happens here; the description is used by later setImage calls and by showError
        // when the options carry none.
        this.errorDesc = errorDesc;
    }

    public void setImage(Image image, LoadingListener listener) {
        // The radius is rounded for the options: 7.6 becomes 8, and 0.4 becomes 0.
        setImage(image, new ImageOptions(imageSize, Math.round(radius), errorDesc), listener);
    }

    public void setImage(Image image, ImageOptions options, final LoadingListener listener) {
        // Cleared before loading, so a result from the previous image does not count for this one.
        imageLoaded = false;
        // The caller's listener may be null; each callback first updates imageLoaded and then
        // forwards to it.
        new ImageHelper(getContext()).displayImage(this, image, options, new LoadingListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onError() {
                imageLoaded = false;
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onProgressUpdate(int loaded, int total) {
                if (listener != null) {
                    listener.onProgressUpdate(loaded, total);
                }
            }

            @Override
            public void onComplete() {
                // Completion alone does not mean an image is shown, so the flag follows whether a
                // drawable is actually set.
                imageLoaded = getDrawable() != null;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void setBitmap(@Nullable Bitmap bitmap) {
        setImageBitmap(bitmap);
        // A null bitmap clears the image and leaves the view counted as not loaded.
        imageLoaded = bitmap != null;
    }

    /**
     * While loading the view is empty, without an error background.
     */
    @Override
    public void showStub(ImageOptions options) {
        // Background and padding are cleared here because showError may have set them for an
        // earlier failure.
        setBackground(null);
        setPadding(0, 0, 0, 0);
        setImageDrawable(null);
    }

    /**
     * The options' error description wins over the one set on the view; with neither the view
     * stays empty.
     */
    @Override
    public void showError(ImageOptions options) {
        // Example: options whose error is null, on a view with errorDesc D, show D; a null options
        // object also falls back to D.
        ErrorDesc desc = options != null && options.error != null ? options.error : errorDesc;
        imageLoaded = false;
        if (desc == null) {
            setImageDrawable(null);
            return;
        }
        // A bg of 0 means no background, and the current one is left as it is.
        if (desc.bg != 0) {
            setBackgroundResource(desc.bg);
        }
        setPadding(desc.padding, desc.padding, desc.padding, desc.padding);
        if (desc.icon != 0) {
            setImageResource(desc.icon);
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // rectangle; a radius of 0 draws square corners.
        if (radius > 0f) {
            clipRect.set(0f, 0f, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
