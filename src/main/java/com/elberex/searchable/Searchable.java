package com.elberex.searchable;

/**
 * Implemented by items that can be matched by a text query.
 */
public interface Searchable {
    /**
     * @return strings which are used to filter/query this {@link Searchable}
     */
    String[] getSearchContent();
}
