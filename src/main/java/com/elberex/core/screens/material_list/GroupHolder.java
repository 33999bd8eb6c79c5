/*
 * Binds a MaterialGroupBean as a collapsible group header in a materials list. refreshState() sets
 * the status styling and a title that includes the count, and shows the expand button only when
 * the group can expand. Tapping the button passes the holder's current expanded state and adapter
 * position to the presenter's onExpandClick(), and setExpanded() swaps the button label.
 */
package com.elberex.core.screens.material_list;

import android.view.View;
import android.widget.TextView;

import com.elberex.commonresources.views.StatusTextView;
import com.elberex.core.ExtensionsKt;
import com.elberex.core.R;
import com.elberex.core.data.MaterialGroupBean;
import com.elberex.core.providers.CommonResourcesStringProvider;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;

public class GroupHolder<PRESENTER extends MaterialCommonListPresenter> extends ExpandableViewHolder<PRESENTER> {

    private final TextView expand;
    private final StatusTextView title;

    public GroupHolder(View itemView, PRESENTER presenter) {
        super(itemView, presenter);
        title = itemView.findViewById(R.id.title);
        title.setStringProvider(new CommonResourcesStringProvider());
        expand = itemView.findViewById(R.id.expand);
        expand.setOnClickListener(v -> getPresenter().onExpandClick(isExpanded(), getAdapterPosition()));
    }

    @Override
    public void refreshState(Object group) {
        final MaterialGroupBean materialGroup = (MaterialGroupBean) group;
        title.setStatus(ExtensionsKt.toStatusMaterial(materialGroup.status));
        // Only NOT_PASSED_YET, FAILED and PASSED set a title, with the group count as the format
        // argument. Any other status keeps the text already on the view.
        switch (materialGroup.status) {
            case NOT_PASSED_YET: {
                title.setText(string(R.string.myresults_not_yet_passed_course_status_text_android, materialGroup.count));
                break;
            }
            case FAILED: {
                title.setText(itemView.getContext().getResources().getString(R.string.myresults_failed_course_status_text_android, materialGroup.count));
                break;
            }
            case PASSED: {
                title.setText(itemView.getContext().getResources().getString(R.string.myresults_passed_course_status_text_android, materialGroup.count));
                break;
            }
        }
        // canExpand() comes from the base holder; when it is false, the button is removed from the
        // layout.
        expand.setVisibility(canExpand() ? View.VISIBLE : View.GONE);
    }

    private String string(int id) {
        return itemView.getContext().getResources().getString(id);
    }

    private String string(int id, int arg) {
        return itemView.getContext().getResources().getString(id, arg);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // The label names the action the next tap performs: roll up when expanded, expand when
        // collapsed.
        expand.setText(string(expanded ? R.string.common_roll_up_button : R.string.common_expand_button));
    }
}
