/*
 * Binds a Category row. The title text and colour depend on the status, and the expand button
 * shows only when the category's count exceeds the minimum passed in by the adapter. Its label
 * follows the category's own isExpanded flag. A tap forwards the bound Category and the holder's
 * adapter position to the presenter. The adapter can mark this holder as the first group or as
 * following another category.
 */
package com.elberex.core.view.adapters.header_expandable;

import android.view.View;
import android.widget.TextView;

import com.elberex.core.R;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class ExpandableCategoryHolder<PRESENTER extends ListPresenter & ExpandablePresenter> extends ScreenViewHolder<Object, PRESENTER> {
    protected Category category;

    /**
     * Compared with category.count, not with the length of any item list.
     */
    private final int minVisibleCount;

    private TextView title;
    private TextView expand;
    private boolean isFirstGroup;
    private boolean isPreviousCategory;

    public ExpandableCategoryHolder(
            View view,
            PRESENTER presenter,
            int minVisibleCount) {
        super(view, presenter);

        this.minVisibleCount = minVisibleCount;
        title = view.findViewById(R.id.title);
        expand = view.findViewById(R.id.expand);

        // The cast assumes the holder is bound to a Category.
        expand.setOnClickListener(v -> {
            presenter.onExpandClick(
                    (Category) getActualData(),
                    getAdapterPosition());
        });
    }

    public void setFirstGroup() {
        isFirstGroup = true;
    }

    public void setIsPreviousCategory() {
        isPreviousCategory = true;
    }

    @Override
    public void refreshState(Object data) {
        // Data that is not a Category throws ClassCastException here.
        category = (Category) data;

        // Any other status clears the title text so no previous bound category's label remains.
        switch (category.status) {
            case NOT_STARTED:
                title.setText(notStartedText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.highEmphasis));
                break;

            case SUCCESS:
                title.setText(successText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.correct));
                break;

            case FAIL:
                title.setText(failText(category));
                title.setTextColor(itemView.getContext().getResources().getColor(R.color.wrong));
                break;

            default:
                title.setText("");
                break;
        }

        // Example: with a minimum of 3, a count of 5 shows the button and a count of 3 hides it.
        if (category.count > minVisibleCount) {
            expand.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.GONE);
        }

        // The adapter's change leaves this flag untouched, so the label flips only if the flag is
        // updated elsewhere before the rebind.
        if (category.isExpanded) {
            expand.setText(R.string.common_roll_up_button);
        } else {
            expand.setText(R.string.common_expand_button);
        }
    }

    /**
     * Each text helper formats category.count into a status-specific string resource. Subclasses
     * can override them to change the wording.
     */
    protected String failText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_failed_counts, category.count);
    }

    protected String successText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_passed_counts, category.count);
    }

    protected String notStartedText(Category category) {
        return itemView.getContext().getResources().getString(R.string.common_not_started_counts, category.count);
    }

}
