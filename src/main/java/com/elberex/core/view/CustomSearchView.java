/*
 * Search view whose expanded state is restyled every time it opens. On expansion it sets the hint,
 * the close behaviour and unlimited width, then works on the inner text field. It strips underline
 * spans after each edit, makes the search plate background transparent, and applies a text
 * appearance, close icon and cursor drawable. The superclass expansion runs last, after all
 * styling is applied.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.elberex.core.R;

import java.lang.reflect.Field;

public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        // The one- and two-argument constructors pass the SearchStyle resource in the style
        // argument; the three-argument form uses the caller's.
        super(context, null, R.style.SearchStyle);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.SearchStyle);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onActionViewExpanded() {
        setQueryHint(getContext().getString(R.string.common_search_placeholder_text));
        // Returning true consumes the close event, so SearchView's own close handling does not
        // run.
        setOnCloseListener(() -> true);
        // Removes the width cap so the field can stretch across the available space.
        setMaxWidth(Integer.MAX_VALUE);
        final AutoCompleteTextView searchSrcText = (AutoCompleteTextView) findViewById(androidx.appcompat.R.id.search_src_text);
        searchSrcText.clearComposingText();
        searchSrcText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every underline span after each edit, such as the composing underline an
                // input method adds.
                UnderlineSpan[] spans = s.getSpans(0, s.length(), UnderlineSpan.class);
                for (UnderlineSpan span : spans) {
                    s.removeSpan(span);
                }
            }
        });
        findViewById(androidx.appcompat.R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
        searchSrcText.setTextAppearance(getContext(), R.style.SearchViewStyle);
        ImageView iconClose = findViewById(androidx.appcompat.R.id.search_close_btn);
        iconClose.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_close));
        try {
            // From Android Q a public setter exists. Earlier versions write the cursor resource
            // into a private TextView field by reflection. Any failure is printed and ignored,
            // leaving the default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchSrcText.setTextCursorDrawable(R.drawable.search_cursor);
            } else {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(searchSrcText, R.drawable.search_cursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onActionViewExpanded();
    }
}
