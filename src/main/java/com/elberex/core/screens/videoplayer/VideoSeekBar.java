/*
 * Seek bar that draws a marker icon at each stored position along its track. Layout works out the
 * padded content area and a pixels-per-unit scale from getMax. onDraw then places the one shared
 * drawable at each marker, centred vertically. Adding or clearing markers does not invalidate the
 * view, so the change shows on the next redraw.
 */
package com.elberex.core.screens.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.elberex.core.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSeekBar extends AppCompatSeekBar {

    /**
     * Marker positions in the same units as the progress range, kept in insertion order; a
     * duplicate value is drawn twice at the same spot.
     */
    private List<Integer> markers;
    private Drawable markerDrawable;
    /**
     * Holds only the drawable's intrinsic width and height, with its origin at 0,0, and is used
     * for sizing and vertical centring.
     */
    private Rect markerSize;

    private Rect content;
    //Количество пикселей в одной секунде
    private float secondInPx;

    public VideoSeekBar(Context context) {
        super(context);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        content = new Rect();
        markers = new ArrayList<>();

        markerDrawable = this.getContext().getResources().getDrawable(R.drawable
                .sh_video_player_seekbar_marker);

        markerSize = new Rect(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable
                .getIntrinsicHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight
                () - getPaddingBottom());
        // Example: content 600 px wide and a getMax of 300 give 2 px per unit, so a marker at 45
        // lands 90 px right of the left padding. The scale is only recomputed here, so a later
        // change to the max keeps the old scale until the next layout.
        secondInPx = (float) content.width() / getMax();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Markers are drawn after the base seek bar, so they appear on top of the track and thumb.
        super.onDraw(canvas);

        for (int i = 0; i < markers.size(); i++) {
            float position = markers.get(i) * secondInPx;

            // The marker's left edge is placed at the scaled x position, not its centre.
            placeMarkers(canvas, content.left + (int) position, content.centerY());
        }
    }

    private void placeMarkers(Canvas canvas, int x, int y) {
        // Subtracting half the intrinsic height centres the icon on y.
        int top = y - markerSize.centerY();
        markerDrawable.setBounds(x, top, x + markerSize.width(), top + markerSize.height());
        markerDrawable.draw(canvas);
    }

    public void addMarker(int position) {
        markers.add(position);
    }

    public boolean isMarkersPlaced() {
        return markers.size() > 0;
    }

    public void clearMarkers() {
        markers.clear();
    }
}
