/*
 * A text view that loads its typeface from the app's assets under "fonts/". The file name comes
 * from the customFont XML attribute when inflated, or from setFont at run time, and the current
 * bold or italic style is carried over to the new typeface.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elberex.core.R;

public class FontTextView extends AppCompatTextView {

    /**
     * Instances created in code read no attributes, so they keep the default typeface until
     * setFont is called.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare(attrs);
    }

    private void prepare(AttributeSet set) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(set, R.styleable.FontTextView);
        try {
            final String fontPath = typedArray.getString(R.styleable.FontTextView_customFont);
            setFont(fontPath);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * A null path does nothing. A bare name gets the prefix, e.g. "Lato.ttf" becomes
     * "fonts/Lato.ttf", while "fonts/Lato.ttf" is kept as is. If the asset can't be loaded, the
     * error is logged and the old typeface stays.
     */
    public void setFont(@Nullable final String fontPath) {
        if (fontPath != null) {
            final String path;
            if (fontPath.startsWith("fonts/")) {
                path = fontPath;
            } else {
                path = "fonts/" + fontPath;
            }
            final Typeface current = getTypeface();
            final int style = current == null ? Typeface.NORMAL : current.getStyle();
            try {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), path), style);
            } catch (RuntimeException e) {
                Log.e(FontTextView.class.getSimpleName(), e.getMessage());
            }
        }
    }
}
