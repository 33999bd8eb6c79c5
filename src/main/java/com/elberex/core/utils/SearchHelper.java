/*
 * Filters lists of searchable items, or of components that wrap one, by substring matching: an
 * item is kept when any of its search content strings contains any of the filters. Case folding is
 * a shared setting, changed through setFilteringIgnoreCase and off by default. Results keep input
 * order, skip null items and keep only the first of equal items.
 */
package com.elberex.core.utils;

import com.elberex.core.data.ComponentData;
import com.elberex.core.data.ItemComponent;
import com.elberex.searchable.Searchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for filtering items by search.
 */

public class SearchHelper {

    /**
     * Read by every filter call rather than passed per call, so it applies to all later searches
     * on this instance.
     */
    private boolean ignoreCase;

    public List<ComponentData> filterComponentsByOneString(List<ComponentData> initialList,
                                                           String filter) {
        return filterComponentsBySetOfFilters(initialList, Collections.singletonList(filter));
    }

    /**
     * Search components where one of the search content contains one of the filters.
     *
     * @param initialList Initial search item list.
     * @param list        Set of filters.
     * @return List of filtered components.
     */
    public List<ComponentData> filterComponentsBySetOfFilters(List<ComponentData> initialList,
                                                              List<String> list) {
        List<ComponentData> filteredList = new ArrayList<>();
        for (ComponentData item : initialList) {
            // contains uses equals, so an item equal to one already kept is dropped.
            if (item == null || filteredList.contains(item)) {
                continue;
            }

            // The wrapped Searchable is looked up in the component's data map under the
            // ItemComponent class key; items whose value is null never match.
            ItemComponent itemComponent = (ItemComponent) item.getData().get(ItemComponent.class);
            boolean contentEqualsToTerm;
            Searchable searchable = (Searchable) itemComponent.getValue();
            if (searchable == null) {
                contentEqualsToTerm = false;
            } else {
                contentEqualsToTerm = checkSearchContentByFilter(searchable, list, ignoreCase);
            }

            if (contentEqualsToTerm) {
                filteredList.add(item);
            }
        }

        return filteredList;
    }

    public <T extends Searchable> List<T> filterByOneString(List<T> initialList,
                                                            String filter) {
        return filterBySetOfFilters(initialList, Collections.singletonList(filter));
    }


    /**
     * Search items where one of the search content contains one of the filters.
     *
     * @param initialList Initial search item list.
     * @param list        Set of filters.
     * @return List of filtered items.
     */
    public <T extends Searchable> List<T> filterBySetOfFilters(List<T> initialList,
                                                               List<String> list) {
        List<T> filteredList = new ArrayList<>();
        for (T searchable : initialList) {
            if (searchable == null || filteredList.contains(searchable)) {
                continue;
            }

            boolean contentEqualsToTerm = checkSearchContentByFilter(searchable, list, ignoreCase);

            if (contentEqualsToTerm) {
                filteredList.add(searchable);
            }
        }

        return filteredList;
    }

    private <T extends Searchable> boolean checkSearchContentByFilter(T searchable,
                                                                      List<String> list,
                                                                      boolean ignoreCase) {
        for (String content : searchable.getSearchContent()) {
            // Null content entries are skipped and never match.
            if (content == null) {
                continue;
            }

            if (ignoreCase) {
                content = content.toLowerCase();
            }

            // An empty filter list matches nothing. An empty filter string matches any item with
            // at least one non-null content string, since every string contains it.
            for (String f : list) {
                if (ignoreCase) {
                    // Both sides are lowered with the default locale, so with ignoreCase on,
                    // content Hello World matches filter WORLD; with it off, it does not.
                    f = f.toLowerCase();
                }

                if (content.contains(f)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setFilteringIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }
}
