/*
 * Immutable description of how an image error is drawn, as a background, an icon and padding; the
 * shorter constructors set padding to zero.
 */
package com.elberex.core.view.image;

public class ErrorDesc {

    public final int bg;
    public final int icon;
    public final int padding;

    public ErrorDesc(int icon) {
            // Uses a transparent background with zero padding.
            this(android.R.color.transparent, icon);
    }

    public ErrorDesc() {
        this(0,0,0);
    }

    public ErrorDesc(int bg, int icon) {
        this(bg,icon,0);
    }

    public ErrorDesc(int bg, int icon, int padding) {
        this.bg= bg;
        this.icon = icon;
        this.padding = padding;
    }

    public int getIcon() {
        return icon;
    }

    public int getBg() {
        return bg;
    }

    @Override
    public String toString() {
        // Joins the values without separators, so bg 1, icon 23, padding 0 gives "1230".
        return "" + bg + icon + padding;
    }
}
