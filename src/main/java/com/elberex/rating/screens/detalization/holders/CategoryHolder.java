/*
 * Builds the status labels for an expandable category header: failed, passed or not started, each
 * followed in parentheses by the category's points in a plural-aware form. The three overrides
 * only supply the strings, and they resolve them through the Context of the item view that was
 * captured at construction.
 */
package com.elberex.rating.screens.detalization.holders;

import android.content.Context;
import android.view.View;

import com.elberex.core.view.adapters.header_expandable.Category;
import com.elberex.core.view.adapters.header_expandable.ExpandableCategoryHolder;
import com.elberex.rating.R;
import com.elberex.rating.screens.detalization.DetalizationPresenter;

import java.util.Locale;

public class CategoryHolder extends ExpandableCategoryHolder<DetalizationPresenter> {

    /**
     * Taken from the item view once, so the text methods can resolve string and plural resources
     * without being passed a context.
     */
    private final Context context;

    public CategoryHolder(View view, DetalizationPresenter presenter, int viewType) {
        super(view, presenter, viewType);
        this.context = view.getContext();
    }

    @Override
    public void refreshState(Object o) {
        super.refreshState(o);
    }

    @Override
    protected String failText(Category category) {
        // category.points is passed twice: the first picks the plural form for the current locale
        // and the second fills in the number, so 1 and 5 points can get different wording. The
        // result reads "<failed text> (<points text>)", and the two methods below follow the same
        // shape.
        return String.format(
            Locale.getDefault(),
            "%s (%s)",
            context.getString(R.string.common_failed_text),
            context.getResources().getQuantityString(
                R.plurals.achievements_scores,
                category.points,
                category.points
            )
        );
    }

    @Override
    protected String successText(Category category) {
        return String.format(
            Locale.getDefault(),
            "%s (%s)",
            context.getString(R.string.common_passed_text),
            context.getResources().getQuantityString(
                R.plurals.achievements_scores,
                category.points,
                category.points
            )
        );
    }

    @Override
    protected String notStartedText(Category category) {
        return String.format(
            Locale.getDefault(),
            "%s (%s)",
            context.getString(R.string.common_not_started_text),
            context.getResources().getQuantityString(
                R.plurals.achievements_scores,
                category.points,
                category.points
            )
        );
    }
}
