/*
 * Links a list screen's RecyclerView to the activity's toolbar while the screen is visible.
 * bindView looks up the toolbar once, showed hands the list to it and enables scrolling, and hided
 * takes the list back. If the activity layout has no toolbar view, every toolbar call is skipped.
 */
package com.elberex.core.screens;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.R;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListPresenter;

abstract public class ElberexListView<PRESENTER extends ListPresenter, ADAPTER extends RecyclerView.Adapter> extends AndroidListView<PRESENTER, ADAPTER> {
    private ElberexToolbar toolbar;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        // The cast assumes the host is an AppCompatActivity; a missing view leaves toolbar null.
        toolbar = ((AppCompatActivity)getActivity()).findViewById(R.id.toolbar);
    }

    @Override
    public void showed() {
        super.showed();
        if (toolbar != null) {
            toolbar.setRecyclerView(getRecyclerView());
            toolbar.setScrollEnabled(true);
        }
    }

    @Override
    public void hided() {
        super.hided();
        removeRecyclerFromToolbar();
    }

    /**
     * Toggles toolbar scrolling without detaching the list; ignored when no toolbar was found.
     */
    public void setScrolableEnable(boolean value) {
        if (toolbar != null) {
            toolbar.setScrollEnabled(value);
        }
    }

    private void removeRecyclerFromToolbar() {
        if (toolbar != null) {
            toolbar.removeRecyclerView(getRecyclerView());
        }
    }
}
