/*
 * Lists materials with one row type, backed by the adapter's own ArrayList. set replaces the whole
 * list and redraws it, while notifyItemChanged(item) refreshes only the matching row.
 */
package com.elberex.myteam.screens.materials.adapters;

import android.view.ViewGroup;

import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.MaterialListBean;
import com.elberex.myteam.screens.materials.MaterialsPresenter;
import com.elberex.myteam.screens.materials.holders.MaterialsHolder;
import com.elberex.screens.android.screen.list.ListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialsAdapter extends ListAdapter<MaterialsPresenter, MaterialListBean, MaterialsHolder> {

    private final List<MaterialListBean> data = new ArrayList<>();

    public MaterialsAdapter(MaterialsPresenter presenter) {
        super(presenter);
        setHasStableIds(true);
    }

    @Override
    protected MaterialsHolder onCreateViewHolder(ViewGroup parent, int viewType, MaterialsPresenter presenter) {
        return new MaterialsHolder(inflateView(parent, R.layout.item_myteam_training), presenter);
    }

    @Override
    protected MaterialListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so that layout's resource id serves as the only view
        // type.
        return R.layout.item_myteam_training;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The incoming elements are copied into the held list, so later changes to the passed
     * collection do not reach the adapter.
     */
    public void set(Collection<MaterialListBean> set) {
        data.clear();
        data.addAll(set);
        notifyDataSetChanged();
    }

    /**
     * Notify item changed
     *
     * @param item item
     */
    public void notifyItemChanged(MaterialListBean item) {
        // Scans in order with equals and notifies only the first match; for data [a, b, c] and an
        // item equal to b, position 1 is refreshed, and an item not in the list triggers nothing.
        List<MaterialListBean> list = data;
        for (int i = 0; i < list.size(); i++) {
            MaterialListBean bean = list.get(i);
            if (bean.equals(item)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // With stable ids turned on in the constructor, a row's id is its position, so the id
        // follows the slot rather than the material.
        return position;
    }
}
