/*
 * There are two entry points. One loads the drawable from a resource id; then both tint it through
 * DrawableCompat, with the colour resolved from the Context.
 */
package com.elberex.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables with a colour resource. The drawable is mutated first, so other users of the
 * same resource keep their own colour.
 */
public final class TintUtils {

    private TintUtils() {
    }

    public static Drawable setDrawableTint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        return setDrawableTint(context, ContextCompat.getDrawable(context, drawableRes), colorRes);
    }

    public static Drawable setDrawableTint(Context context, Drawable drawable, @ColorRes int colorRes) {
        // Callers must use the returned drawable, because DrawableCompat.wrap may hand back an
        // object other than the one passed in.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }
}
