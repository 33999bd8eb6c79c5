/*
 * Toolbar with a logo image, touch-to-scroll-top for up to two registered lists, and a visibility
 * callback. Each constructor subscribes to this view's touches, debounced by 250 ms and delivered
 * on the main thread to menuClicked. A touch on the right half scrolls the right list to its top,
 * or the left list when no right list is set. A touch on the left half scrolls the left list. The
 * logo view is looked up after inflation and hidden when the title grows long.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.core.view.image.ImageOptions;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ElberexToolbar extends Toolbar {

    private final ImageHelper imageHelper = new ImageHelper(getContext());
    /**
     * Logo images are requested at the ORIGIN size.
     */
    private final ImageOptions imageOptions = new ImageOptions(Image.Size.ORIGIN);
    private RecyclerView leftList;
    private RecyclerView rightList;
    /**
     * When false, touches still arrive but menuClicked scrolls nothing.
     */
    private boolean scrollEnabled = true;
    private ImageView logoView;
    private OnVisibilityChangeListener visibilityChangeListener;

    public ElberexToolbar(Context context) {
        super(context);
        // Debounce emits a touch only after 250 ms without another, so a burst of touch events
        // yields one call with the last event.
        RxView.touches(this)
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::menuClicked);
    }

    public ElberexToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        RxView.touches(this)
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::menuClicked);
    }

    public ElberexToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RxView.touches(this)
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::menuClicked);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoView = findViewById(R.id.company_logo);
    }

    public void setLogo(Image image) {
        imageHelper.displayImage(logoView, image, imageOptions);
    }

    public void showLogo() {
        // The logo view is set only in onFinishInflate, so these checks let calls made before then
        // do nothing.
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLogo() {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLogo(Drawable drawable) {
        if (logoView != null) {
            logoView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (title != null) {
            // Titles longer than 26 characters hide the logo to leave room; a null title leaves
            // its visibility unchanged.
            if (title.length() > 26) {
                hideLogo();
            } else {
                showLogo();
            }
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The first list registered becomes the left list; while it is set, each later one
        // replaces the right list.
        if (leftList != null && recyclerView != null) {
            this.rightList = recyclerView;
        } else if (recyclerView != null) {
            this.leftList = recyclerView;
        }
    }

    public void removeRecyclerView(RecyclerView recyclerView) {
        // The right list is checked first, so a list registered in both slots clears only the
        // right one.
        if (rightList != null && rightList.equals(recyclerView)) {
            this.rightList = null;
        } else if (leftList != null && leftList.equals(recyclerView)) {
            this.leftList = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener is told after the superclass has applied the new visibility.
        super.setVisibility(visibility);

        if (this.visibilityChangeListener != null) {
            this.visibilityChangeListener.onVisibilityChanged(visibility);
        }
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
    }

    interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    private void menuClicked(MotionEvent event) {
        if (scrollEnabled) {
            float x = event.getX();
            // Midpoint of the toolbar width; integer division happens before the float conversion.
            float w = getWidth() / 2;

            // A right-half touch falls back to the left list when no right list is registered; a
            // left-half touch never scrolls the right list.
            if (x >= w && rightList != null) {
                rightList.smoothScrollToPosition(0);
            } else if (x >= w && rightList == null && leftList != null) {
                leftList.smoothScrollToPosition(0);
            } else if (x < w && leftList != null) {
                leftList.smoothScrollToPosition(0);
            }
        }
    }
}
