/*
 * Builds an expandable list of material groups and their materials. It picks a group header holder
 * or a material row holder for each item and lets callers refresh one material's row.
 */
package com.elberex.core.screens.material_list;

import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.data.MaterialGroupBean;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;

import java.util.List;

public class MaterialListAdapter<PRESENTER extends MaterialCommonListPresenter>
        extends ExpandableListAdapter<PRESENTER, MaterialGroupBean, MaterialListBean> {
    /**
     * View type for group rows. Any other type comes from the base adapter and produces a material
     * row.
     */
    public static final int group = -1;
    private final boolean isForMyTeam;

    public MaterialListAdapter(PRESENTER presenter, int minimalVisibleItems, boolean isForMyTeam) {
        super(presenter);
        this.isForMyTeam = isForMyTeam;
        setMinimalVisibleItems(minimalVisibleItems);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof MaterialGroupBean)
            return group;
        return super.getItemViewType(position);
    }



    @Override
    protected ExpandableViewHolder<PRESENTER> onCreateViewHolder(ViewGroup parent, int viewType, PRESENTER presenter) {
        if (viewType == group)
            return new GroupHolder<>(inflateView(parent, R.layout.item_statused_expandable_group), presenter);
        return new MaterialHolder<>(inflateView(parent, R.layout.item_training_results), presenter, false, isForMyTeam);
    }

    /**
     * Finds the material with equals() among the currently visible items and refreshes the first
     * match at that index. If the material is collapsed away or absent, nothing is notified.
     */
    public void notifyItemChanged(MaterialListBean material) {
        List<Object> visibleItems = getVisibleItems();
        for (int i = 0; i < visibleItems.size(); i++) {
            if (visibleItems.get(i).equals(material)) {
                notifyItemChanged(i);
                return;
            }
        }
    }
}
