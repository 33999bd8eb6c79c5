/*
 * Callback the category holders call when their expand button is tapped.
 */
package com.elberex.core.view.adapters.header_expandable;

public interface ExpandablePresenter {
    void onExpandClick(Category category, int position);
}
