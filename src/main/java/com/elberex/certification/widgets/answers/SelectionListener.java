/*
 * Callback rows use to report an item, its position and the requested selected state.
 */
package com.elberex.certification.widgets.answers;

public interface SelectionListener<T> {
    void onSelect(final T item, final int position, final boolean selected);
}
