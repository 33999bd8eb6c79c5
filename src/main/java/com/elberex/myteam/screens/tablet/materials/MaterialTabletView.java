/*
 * Provides the view for the materials tablet screen. It inflates the team tablet layout and hides
 * the right pane while the left list is empty. The base progress overlay is shown or hidden only
 * when the pull-to-refresh layout is not already refreshing. It reaches the left pane through the
 * owning MaterialAndroidTabletScreen, so that screen must be the one that binds it.
 */
package com.elberex.myteam.screens.tablet.materials;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.myteam.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.android.screen.list.OnEmptyListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MaterialTabletView extends DualPaneView<MaterialTabletPresenter> implements OnEmptyListener {

    private ViewGroup rightContainer;
    private SwipyRefreshLayout refreshLayout;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        // An empty list hides the right pane: the list's adapter exists once super.bindView has
        // built the panes' views.
        ((MaterialAndroidTabletScreen) getScreen()).getLeft().getView().registerEmptyListener(this);

        // onEmpty, onNotEmpty and the progress methods depend on these lookups in bindView; the
        // progress methods also accept a null refreshLayout.
        rightContainer = view.findViewById(R.id.screen_right);
        refreshLayout = getRoot().findViewById(R.id.swipe_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_team_tablet;
    }

    @Override
    public void onEmpty() {
        rightContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNotEmpty() {
        rightContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected AndroidView menuView() {
        return ((MaterialAndroidTabletScreen) getScreen()).getLeft().getView();
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.myteam_material_tab_title);
    }

    @Override
    public void fadeInProgress() {
        // While the swipe layout shows its own spinner, the overlay is neither shown nor hidden,
        // which avoids two indicators at once.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            super.fadeOutProgress();
        }
    }
}
