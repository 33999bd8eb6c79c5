/*
 * Binds a category header row, showing the category title and an expand or roll-up label that
 * matches the holder's expanded state. Clicking the label reports the row position and current
 * state to the presenter. canExpand hides the label when the group cannot expand and passes the
 * flag on to the base holder.
 */
package com.elberex.results.screens.certificate_list.adapter;

import android.view.View;
import android.widget.TextView;

import com.elberex.core.data.CertificateCategory;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.results.R;
import com.elberex.results.screens.certificate_list.CertificateListPresenter;

public class CertificateCategoryHolder extends ExpandableViewHolder<CertificateListPresenter> {

    private final TextView title;
    private final TextView expand;

    public CertificateCategoryHolder(View itemView, CertificateListPresenter presenter) {
        super(itemView, presenter);
        this.title = itemView.findViewById(R.id.title);
        this.expand = itemView.findViewById(R.id.expand);
    }

    @Override
    public void refreshState(Object o) {
        // The label is set before the type check, so it follows the expanded state even when o is
        // not a CertificateCategory.
        expand.setText(isExpanded() ? R.string.common_roll_up_button : R.string.common_expand_button);
        if (o instanceof CertificateCategory) {
            CertificateCategory category = (CertificateCategory) o;
            this.title.setText(category.getTitle());
            // The lambda reads getAdapterPosition and isExpanded when the click happens, not when
            // the row is bound.
            expand.setOnClickListener(v -> getPresenter().onCategoryExpandClick(getAdapterPosition(), isExpanded()));
        }
    }

    @Override
    public void canExpand(boolean canExpand) {
        // GONE removes the label's space as well as hiding it.
        expand.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        super.canExpand(canExpand);
    }
}
