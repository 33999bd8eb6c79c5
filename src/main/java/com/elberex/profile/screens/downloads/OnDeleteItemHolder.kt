/*
 * Receives the adapter position of an item swiped away for deletion.
 */
package com.elberex.profile.screens.downloads

public interface OnDeleteItemHolder {
    public fun onDeleteItem(position: Int)
}
