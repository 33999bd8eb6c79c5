/*
 * Shows employees grouped under categories in an expandable list. setData hands the category map
 * to the ExpandableListAdapter base. getItemViewType then sorts the items that getItem returns by
 * their class, and that type picks the holder built in onCreateViewHolder.
 */
package com.elberex.myteam.screens.material_details.adapter;

import android.view.ViewGroup;

import com.elberex.core.view.adapters.expandable.ExpandableListAdapter;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.core.view.adapters.header_expandable.Category;
import com.elberex.core.view.adapters.header_expandable.ExpandableCategoryHolderWrap;
import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter;
import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean;
import com.elberex.myteam.screens.material_details.MaterialDetailsPresenter;

import java.util.List;
import java.util.Map;

public class MaterialDetailsAdapter extends ExpandableListAdapter<MaterialDetailsPresenter, Object, MaterialDetailEmployeeBean> implements HeaderableAdapter<Object, Category, MaterialDetailEmployeeBean> {

    /**
     * TYPE_MATERIAL marks employee rows, and TYPE_CATEGORY marks every other item, including
     * Category headers.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_MATERIAL = 1;

    public MaterialDetailsAdapter(MaterialDetailsPresenter viewProvider, int minimalVisibleItems) {
        super(viewProvider);
        // The count is passed straight to the base class setter; this class does not use it
        // otherwise.
        setMinimalVisibleItems(minimalVisibleItems);
    }

    @Override
    protected ExpandableViewHolder<MaterialDetailsPresenter> onCreateViewHolder(ViewGroup parent, int viewType, MaterialDetailsPresenter viewProvider) {
        // Any view type other than TYPE_MATERIAL gets the generic expandable category holder,
        // inflated from the core module's layout resource.
        if (viewType == TYPE_MATERIAL) {
            return new UserItemHolder(inflateView(parent, R.layout.user_layout), viewProvider);
        } else {
            return new ExpandableCategoryHolderWrap<>(inflateView(parent, com.elberex.core.R.layout.item_statused_expandable_group), viewProvider);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        return data instanceof MaterialDetailEmployeeBean ? TYPE_MATERIAL : TYPE_CATEGORY;
    }

    /**
     * The typed category map goes to the base class's set method through a raw Map cast.
     */
    @Override
    public void setData(Object header, Map<Category, List<MaterialDetailEmployeeBean>> data) {
        set((Map) data);
    }
}
