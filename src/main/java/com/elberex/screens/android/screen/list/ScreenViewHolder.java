/*
 * Base view holder that keeps the presenter given at construction and the item most recently bound
 * to it.
 */
package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ScreenViewHolder<DATA, PRESENTER extends Presenter> extends RecyclerView.ViewHolder {

    private DATA actualData;

    private final PRESENTER presenter;

    public ScreenViewHolder(View itemView, PRESENTER presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    /**
     * Stores the item before calling refreshState, so getActualData already returns the new item
     * while refreshState runs.
     */
    public void setData(DATA data) {
        this.actualData = data;
        refreshState(data);
    }

    public abstract void refreshState(DATA data);

    public DATA getActualData() {
        return actualData;
    }
}
