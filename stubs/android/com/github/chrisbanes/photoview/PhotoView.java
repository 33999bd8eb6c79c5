// Stand-in for com.github.chrisbanes.photoview.PhotoView (the PhotoView library is not served): an ImageView that
// shows its image fitted to the view and, while zoomable, lets the user pinch-zoom, pan and double-tap
// (through a PhotoViewAttacher).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    /**
     * setScaleType is not overridden here, so a caller's scale type goes to the ImageView until
     * the next update sets MATRIX again. The library's PhotoView passes it to its attacher.
     */
    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    // The ImageView constructor may set an image before the attacher exists.
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
