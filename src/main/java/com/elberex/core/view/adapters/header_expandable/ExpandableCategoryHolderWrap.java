/*
 * Binds a Category row for ExpandableListAdapter with the same title, colour and click forwarding
 * as ExpandableCategoryHolder. Here, though, the button's visibility and label come from the
 * canExpand and isExpanded flags the adapter sets on the holder before each bind, not from the
 * Category's count or isExpanded fields.
 */
package com.elberex.core.view.adapters.header_expandable;

import android.view.View;
import android.widget.TextView;

import com.elberex.core.R;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.screens.android.screen.list.ListPresenter;

public class ExpandableCategoryHolderWrap<PRESENTER extends ListPresenter & ExpandablePresenter> extends ExpandableViewHolder<PRESENTER> {
    protected Category category;
    private TextView title;
    private TextView expand;

    public ExpandableCategoryHolderWrap(
            View view,
            PRESENTER presenter) {
        super(view, presenter);
        title = view.findViewById(R.id.title);
        expand = view.findViewById(R.id.expand);

        // Sends the bound Category and the current adapter position, which expandGroup and
        // collapseGroup take as the group's row index.
        expand.setOnClickListener(v -> {
            presenter.onExpandClick(
                    (Category) getActualData(),
                    getAdapterPosition());
        });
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

        // The adapter sets this true only when the group's item list is longer than its
        // minimalCount.
        if (canExpand()) {
            expand.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.GONE);
        }

        // Follows the adapter's expandedItems, so the label flips once expandGroup or
        // collapseGroup rebinds this row.
        if (isExpanded()) {
            expand.setText(R.string.common_roll_up_button);
        } else {
            expand.setText(R.string.common_expand_button);
        }
    }

    /**
     * Each text helper formats category.count into a status-specific string resource, and
     * subclasses can override them.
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
