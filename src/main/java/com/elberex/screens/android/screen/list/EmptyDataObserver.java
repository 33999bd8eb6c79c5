/*
 * Watches an adapter and tells a listener whether the adapter counts as empty, checking again
 * after each whole-set change, insertion or removal.
 */
package com.elberex.screens.android.screen.list;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyDataObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter adapter;
    private final OnEmptyListener listener;
    private final int minCount;

    /**
     * Uses a threshold of 0, so the adapter counts as empty only when it has no items.
     */
    public EmptyDataObserver(RecyclerView.Adapter adapter, OnEmptyListener listener) {
        this(adapter, listener, 0);
    }

    public EmptyDataObserver(RecyclerView.Adapter adapter, OnEmptyListener listener, int minCount) {
        this.adapter = adapter;
        this.listener = listener;
        this.minCount = minCount;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The comparison is inclusive: with minCount 2, counts of 0, 1 and 2 call onEmpty and 3
        // calls onNotEmpty. The listener is called on every such notification, even when the state
        // has not changed.
        if (adapter.getItemCount() <= minCount) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }
}
