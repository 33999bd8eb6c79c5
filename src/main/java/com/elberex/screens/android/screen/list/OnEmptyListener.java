/*
 * Callbacks for switching between an empty state and a filled list.
 */
package com.elberex.screens.android.screen.list;

public interface OnEmptyListener {
    void onEmpty();

    void onNotEmpty();
}
