/*
 * Builds a list whose row 0 is always a header carrying headerData, followed by each Category row
 * and then that category's DATA items, with at most minVisibleElements items while collapsed.
 * setData fills visibleItems from the map. View types come from the row position and item class,
 * and onCreateViewHolder turns them into header, category or item holders; subclasses supply the
 * header and item holders. expand and collapse splice one category's rows in place through change.
 * At bind time, category holders are told whether they are the first group or come right after
 * another category.
 */
package com.elberex.core.view.adapters.header_expandable;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHeaderExpandableAdapter<HEADER_DATA, P extends ListPresenter & ExpandablePresenter, DATA>
        extends ListAdapter<P, Object, ScreenViewHolder<Object, P>>
        implements HeaderableAdapter<HEADER_DATA, Category, DATA> {
    public static final int TYPE_CATEGORY = 1;
    protected final int TYPE_STUB = 0;
    protected final int TYPE_ITEM = 2;
    /**
     * Keeps insertion order. getBeans finds lists by the category's status, not by key identity.
     */
    protected final Map<Category, List<DATA>> allData = new LinkedHashMap<>();
    protected final List<Object> visibleItems = new ArrayList<>();
    protected int minVisibleElements;

    public BaseHeaderExpandableAdapter(P presenter, int minVisible) {
        super(presenter);
        this.minVisibleElements = minVisible;
    }

    @Override
    public void onBindViewHolder(
            ScreenViewHolder<Object, P> holder,
            int position, List<Object> payloads) {
        if (holder instanceof ExpandableCategoryHolder) {
            // Row 0 is the header and setData adds a category next, so row 1 is always the first
            // category.
            if (position == 1) {
                ((ExpandableCategoryHolder) holder).setFirstGroup();
            } else {
                // A category right after another category means the previous one shows no items.
                if (position != 0 && visibleItems.get(position - 1) instanceof Category) {
                    ((ExpandableCategoryHolder) holder).setIsPreviousCategory();
                }
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public int getItemViewType(int position) {
        // Row 0 is the stub whatever object is stored there.
        if (position == 0) return TYPE_STUB;
        if (getItem(position) instanceof Category) {
            return TYPE_CATEGORY;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    protected ScreenViewHolder<Object, P> onCreateViewHolder(ViewGroup viewGroup, int viewType, P presenter) {

        if (viewType == TYPE_STUB)
            return headerHolder(viewGroup, presenter);

        if (viewType == TYPE_CATEGORY)
            return categoryHolder(viewType, viewGroup, presenter, minVisibleElements);

        return itemHolder(viewGroup, presenter);
    }

    @Override
    protected Object getItem(int position) {
        return visibleItems.get(position);
    }

    protected abstract ScreenViewHolder<Object, P> headerHolder(ViewGroup viewGroup, P presenter);

    protected abstract ScreenViewHolder<Object, P> itemHolder(ViewGroup viewGroup, P presenter);

    protected ScreenViewHolder<Object, P> categoryHolder(int viewType, ViewGroup viewGroup, P presenter, int minVisible) {

        View view = inflateView(viewGroup, R.layout.item_statused_expandable_group);
        return new ExpandableCategoryHolder<P>(view, presenter, minVisible);
    }

    @Override
    public void setData(
            HEADER_DATA headerData,
            Map<Category, List<DATA>> data) {
        allData.clear();
        visibleItems.clear();
        allData.putAll(data);

        // The header value takes row 0 even when it is null.
        visibleItems.add(0, headerData);

        for (Map.Entry<Category, List<DATA>> entry : allData.entrySet()) {
            List<DATA> dataList = entry.getValue();
            // Example: with minVisibleElements 3, a list of 5 adds the category row plus its first
            // 3 items.
            int visibleElements = Math.min(dataList.size(), minVisibleElements);
            visibleItems.add(entry.getKey());
            visibleItems.addAll(dataList.subList(0, visibleElements));
        }
        notifyDataSetChanged();
    }

    /**
     * Only categories with more items than the collapsed count expand. Example: 5 items and
     * minimum 3 gives 2.
     */
    public void expand(Category category, int position) {
        List<DATA> dataList = getBeans(category);
        int expandable = dataList.size() - minVisibleElements;
        if (expandable > 0) {
            change(true, category, position);
        }
    }

    /**
     * Category defines no equals, so indexOf finds this exact instance. position is used only for
     * the final row refresh. Example, with minimum 3, 5 items and the category at row 4: expanding
     * removes rows 5 to 7, inserts all 5 items at row 5 and notifies 2 inserted at row 8;
     * collapsing removes 5 rows and restores 3.
     */
    protected void change(final boolean expand, Category category, int position) {
        List<DATA> dataList = getBeans(category);
        // first element after the category row
        int sublineElement = visibleItems.indexOf(category) + 1;

        if (expand) {
            for (int i = 0; i < minVisibleElements; i++) {
                visibleItems.remove(sublineElement);
            }
            visibleItems.addAll(sublineElement, dataList);

        } else {
            // The loop bound moves with sublineElement, so it runs exactly dataList.size() times,
            // each time removing at the same index.
            for (int i = sublineElement; i < dataList.size() + sublineElement; i++) {
                visibleItems.remove(sublineElement);
            }
            visibleItems.addAll(
                    sublineElement,
                    dataList.subList(0, minVisibleElements)
            );
        }

        // Only the rows beyond the collapsed count are announced, since the first
        // minVisibleElements items stay in place.
        if (expand) {
            notifyItemRangeInserted(
                    sublineElement + minVisibleElements,
                    dataList.size() - minVisibleElements
            );

        } else {
            notifyItemRangeRemoved(
                    sublineElement + minVisibleElements,
                    dataList.size() - minVisibleElements
            );
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the first list whose category has an equal status, or an empty list, which expand
     * then ignores.
     */
    protected List<DATA> getBeans(Category category) {
        for (Map.Entry<Category, List<DATA>> entry : allData.entrySet()) {
            if (entry.getKey().status.equals(category.status)) {
                return entry.getValue();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Unlike expand, no size check is made before change.
     */
    public void collapse(Category category, int position) {
        change(false, category, position);
    }
}
