/*
 * Keeps a list of rows with a checked flag for each row and filters the list by those flags. It
 * holds two FilterState copies: the current one, which getSelected, isFiltered and getFilteredRows
 * read, and a pending one that setStateToItem edits until saveFilter commits it or dismissFilter
 * discards it. setRows replaces the list and resets every flag to checked. If the old selection
 * left some row unchecked, setRows then copies flags across to new rows that have the same
 * categoryId.
 */
package com.elberex.learn.screens.mainscreen;

import com.elberex.learn.data.beans.LearnRowBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class FilterManager {
    @Inject
    public FilterManager() {
        // Starting with an empty list means both states exist before any other call, so no method
        // meets a null state.
        setRows(new ArrayList<>());
    }

    private List<LearnRowBean> rows;

    private FilterState currentFilterState;
    private FilterState newFilterState;

    void setRows(List<LearnRowBean> rows) {
        List<LearnRowBean> oldRows = this.rows;
        List<LearnRowBean> newRows = null;

        FilterState oldState = null;

        if (oldRows != null) {
            // Despite its name, newRows is a copy of the previous rows, kept so their flags can
            // still be matched after the field is replaced.
            newRows = new ArrayList<>(this.rows);

            oldState = new FilterState(currentFilterState);

        }

        this.rows = rows;
        // rows must not be null, since its size sets how many flags the fresh state gets.
        currentFilterState = new FilterState(rows.size(), true);

        // carry the previous selection over to rows with the same category
        if (newRows != null) {
            if (oldState.isFiltered()) {
                for (int i = 0; i < newRows.size(); i++) {
                    for (int j = 0; j < this.rows.size(); j++) {
                        // Example: old categories A, B, C checked true, false, true, and new
                        // categories B, C, D, give false, true, true, with D keeping the default.
                        // If several old rows share a category, the last one's flag wins.
                        if (this.rows.get(j).categoryId == newRows.get(i).categoryId) {
                            currentFilterState.checked[j] = oldState.checked[i];
                        }
                    }
                }
            }
        }

        // Pending edits start from a copy, so they never touch the current state until saveFilter.
        newFilterState = new FilterState(currentFilterState);
    }

    List<LearnRowBean> getRows() {
        return rows;
    }

    void setStateToItem(int item, boolean state) {
        newFilterState.setState(item, state);
    }

    boolean isFiltered() {
        return currentFilterState.isFiltered();
    }

    String[] getTitles() {
        String[] titles = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++)
            titles[i] = rows.get(i).title;
        return titles;
    }

    boolean[] getSelected() {
        // A copy, so callers cannot change the current state through the returned array.
        return Arrays.copyOf(currentFilterState.checked, currentFilterState.checked.length);
    }

    void saveFilter() {
        currentFilterState = new FilterState(newFilterState);
        // Saving with nothing checked falls back to everything checked rather than an empty
        // filter.
        if (currentFilterState.getCheckedItemsCount() == 0) {
            for (int i = 0; i < currentFilterState.checked.length; i++) {
                currentFilterState.setState(i, true);
            }
        }
    }

    void dismissFilter() {
        newFilterState = new FilterState(currentFilterState);
    }

    List<LearnRowBean> getFilteredRows() {
        // The full list itself is returned here, not a copy.
        if (currentFilterState.getCheckedItemsCount() == 0)
            return rows;

        List<LearnRowBean> newRows = new ArrayList<>();

        for (int i = 0; i < rows.size(); i++) {
            if (currentFilterState.checked[i])
                newRows.add(rows.get(i));
        }

        return newRows;
    }

    class FilterState {

        boolean[] checked;

        public FilterState() {
            checked = new boolean[0];
        }

        public FilterState(int items, boolean state) {
            checked = new boolean[items];
            for (int i = 0; i < checked.length; i++)
                checked[i] = state;
        }

        public FilterState(FilterState filterState) {
            checked = new boolean[filterState.checked.length];

            for (int i = 0; i < filterState.checked.length; i++) {
                checked[i] = filterState.checked[i];
            }
        }

        private void setState(int index, boolean state) {
            checked[index] = state;
        }

        /**
         * True only when at least one item is unchecked; an empty or all-checked state counts as
         * unfiltered.
         */
        private boolean isFiltered() {
            if (checked.length == 0)
                return false;

            for (int i = 0; i < checked.length; i++) {
                if (!checked[i]) {
                    return true;
                }
            }

            return false;
        }

        private int getCheckedItemsCount() {
            int count = 0;
            for (int i = 0; i < checked.length; i++)
                if (checked[i])
                    count++;

            return count;
        }
    }
}
