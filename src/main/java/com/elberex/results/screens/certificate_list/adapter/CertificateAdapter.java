/*
 * Turns a category-to-certificates map into an expandable list, with category rows as headers and
 * certificates as their children. Each row's type comes from the item object itself, and
 * onCreateViewHolder picks the matching holder and layout for that type. The constructor sets the
 * minimal number of visible items and asks the base adapter to drop empty groups. After
 * preparation, a list left with exactly one group expands it automatically.
 */
package com.elberex.results.screens.certificate_list.adapter;

import android.view.ViewGroup;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.CertificateCategory;
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.results.R;
import com.elberex.results.screens.certificate_list.CertificateListPresenter;

import java.util.List;

public class CertificateAdapter extends ExpandableListAdapter<CertificateListPresenter, CertificateCategory, Certificate> {

    public static final int TYPE_HEADER = 2;
    public static final int TYPE_MATERIAL = 3;
    /**
     * A global switch that is ANDed with the base per-position rule; it defaults to true.
     */
    private boolean canExpand = true;

    public CertificateAdapter(CertificateListPresenter presenter, int minSectionCount) {
        super(presenter);
        setMinimalVisibleItems(minSectionCount);
        setRemoveEmptyGroups(true);
    }

    @Override
    protected ExpandableViewHolder<CertificateListPresenter> onCreateViewHolder(ViewGroup parent, int viewType, CertificateListPresenter presenter) {
        if (viewType == TYPE_HEADER)
            return new CertificateCategoryHolder(inflateView(parent, R.layout.item_info_subcategory), getPresenter());
        return new CertificateHolder(
                inflateView(parent, R.layout.item_certificate),
                getPresenter());
    }

    @Override
    public int getItemViewType(int position) {
        // A Certificate row gives TYPE_MATERIAL. Any other item, such as a CertificateCategory,
        // gives TYPE_HEADER.
        return getItem(position) instanceof Certificate ? TYPE_MATERIAL : TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(ExpandableViewHolder<CertificateListPresenter> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof CertificateCategoryHolder) {
            // Only header holders receive the flag. Both the base rule for this position and the
            // global switch must allow expansion.
            holder.canExpand(canExpand(position) && canExpand);
        }
    }

    @Override
    public void prepareList() {
        super.prepareList();
        // The count is taken after the base preparation, so it covers only the groups that step
        // leaves.
        if (getGroups().size() == 1)
            expandGroup(0);
    }

    /**
     * Nothing is redrawn here; the new value takes effect when header rows are next bound.
     */
    public void setCanCategoryExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

}
