/*
 * Keeps a map from groups to their items and flattens it into one row list, where each group row
 * is followed by all of its items if the group is expanded, or otherwise by at most minimalCount
 * of them. set replaces the groups and calls prepareList to rebuild the rows. expandGroup and
 * collapseGroup splice rows in place and send range notifications. Expanded state is kept in
 * expandedItems, and contains matches groups with equals, so a rebuild keeps a group open when an
 * equal group object comes back. Before each bind, the holder gets the expanded and can-expand
 * flags for its row.
 */
package com.elberex.core.view.adapters.expandable;

import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ExpandableListAdapter<PRESENTER extends Presenter, GROUP, ITEM>
        extends ListAdapter<PRESENTER, Object, ExpandableViewHolder<PRESENTER>> {


    /**
     * Holds group and item objects mixed together. Every position argument in this class indexes
     * this list, not the groups map.
     */
    private final List<Object> visibleItems = new LinkedList<>();
    private final Map<GROUP, List<ITEM>> groups = new LinkedHashMap<>();
    private final List<GROUP> expandedItems = new ArrayList<>();
    private boolean removeEmptyGroups;
    /**
     * Number of items shown under a collapsed group. At the default of 0, a collapsed group shows
     * only its own row.
     */
    protected int minimalCount;


    public ExpandableListAdapter(PRESENTER presenter) {
        super(presenter);
    }

    @Override
    public void onBindViewHolder(ExpandableViewHolder<PRESENTER> holder,
                                 int position,
                                 List<Object> payloads) {
        // The flags are set before the base bind runs, so the holder already has them for this
        // row.
        holder.setExpanded(isExpanded(position));
        holder.canExpand(canExpand(position));
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected Object getItem(int position) {
        return visibleItems.get(position);
    }


    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    protected List<Object> getItems() {
        return visibleItems;
    }

    /**
     * When removeEmptyGroups is on, empty entries are removed from the map that was passed in, so
     * the caller's map changes too.
     */
    public void set(final Map<GROUP, List<ITEM>> map) {
        groups.clear();
        if (removeEmptyGroups) {
            for (Iterator<Map.Entry<GROUP, List<ITEM>>> iterator = map.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<GROUP, List<ITEM>> entry = iterator.next();
                if (entry.getValue().size() == 0) {
                    iterator.remove();
                }
            }
        }
        groups.putAll(map);
        prepareList();
    }

    public void prepareList() {
        visibleItems.clear();
        for (GROUP group : groups.keySet()) {
            visibleItems.add(group);
            List<ITEM> items = groups.get(group);

            // The group just added is the last row, so this looks up its expanded state. Example:
            // with minimalCount 2, a collapsed group of 5 items adds its row plus 2 items.
            if (isExpanded(visibleItems.size() - 1))
                visibleItems.addAll(items);
            else
                visibleItems.addAll(items.subList(0, Math.min(minimalCount, items.size())));
        }
        notifyDataSetChanged();
    }

    /**
     * index must be a group row. For an item row, groups.get returns null.
     */
    public void expandGroup(int index) {
        Object object = visibleItems.get(index);
        if (!isExpanded(index)) {
            expandedItems.add((GROUP) object);
            expandGroup((GROUP) object, index, groups.get(object).size());
        }
    }

    public void collapseGroup(int index) {
        Object object = visibleItems.get(index);
        if (isExpanded(index)) {
            expandedItems.remove(object);
            expandGroup((GROUP) object, index, minimalCount);
        }
    }

    /**
     * Moves one group between its collapsed and full size. The third argument is the target item
     * count and shadows the field, hence this.visibleItems. Example: 5 items, minimalCount 2,
     * group at row 3: expanding passes 5, inserts items 2 to 4 at row 6 and notifies 3 inserted;
     * collapsing passes 2 and removes 3 rows from row 6.
     */
    public void expandGroup(GROUP object, int index, int visibleItems) {
        List<ITEM> items = groups.get(object);

        // An empty group changes nothing and sends no notification.
        if (items.size() > 0) {
            int visibleCount = Math.min(visibleItems, items.size());
            int minCount = Math.min(minimalCount, items.size());

            // A target below the full size means collapse; a target equal to or above it means
            // expand.
            if (items.size() - visibleItems > 0) {
                for (int i = minCount; i < items.size(); i++)
                    this.visibleItems.remove(index + 1 + minCount);
                notifyItemRangeRemoved(index + minCount + 1, items.size() - minCount);
            } else {
                this.visibleItems.addAll(index + 1 + minCount, items.subList(minCount, items.size()));
                notifyItemRangeInserted(index + minCount + 1, visibleCount - minCount);
            }

            // Rebinds the group row so its holder picks up the new expanded flag.
            notifyItemChanged(index);

            // Also refreshes the row just after the group's block.
            int itemCount = getItemCount();
            if (itemCount >= index + visibleItems + 1) {
                notifyItemChanged(index + visibleItems + 1);
            }
        }
    }

    public boolean isExpanded(int position) {
        return expandedItems.contains(visibleItems.get(position));
    }

    /**
     * Item rows have no entry in groups, so this is false for them.
     */
    public boolean canExpand(int position) {
        List<ITEM> list = groups.get(visibleItems.get(position));
        return list != null && list.size() > minimalCount;
    }

    /**
     * Does not rebuild the rows; call it before set or prepareList.
     */
    public final void setMinimalVisibleItems(int minimalVisibleItems) {
        this.minimalCount = minimalVisibleItems;
    }

    protected Map<GROUP, List<ITEM>> getGroups() {
        return groups;
    }

    protected List<Object> getVisibleItems() {
        return visibleItems;
    }

    /**
     * The live list is returned, so changing it alters state without rebuilding the rows.
     */
    public List<GROUP> getExpandedItems() {
        return expandedItems;
    }

    public void setExpandedItems(List<GROUP> expandedItems) {
        this.expandedItems.clear();
        this.expandedItems.addAll(expandedItems);
        prepareList();
    }


    /**
     * Takes effect only at the next set.
     */
    public void setRemoveEmptyGroups(boolean removeEmptyGroups) {
        this.removeEmptyGroups = removeEmptyGroups;
    }
}
