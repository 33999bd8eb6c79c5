package com.elberex.myteam.screens.tablet.employees;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.myteam.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.android.screen.list.OnEmptyListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Hosts both panes and collapses the right pane when the employee list is empty.
 */
public class EmployeesTabletView extends DualPaneView<EmployeesTabletPresenter> implements OnEmptyListener {

    private ViewGroup rightContainer;
    private SwipyRefreshLayout refreshLayout;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        // The right pane hides or shows when the left list becomes empty or non-empty: the list's
        // adapter exists once super.bindView has built the panes' views.
        ((EmployeesAndroidTabletScreen) getScreen()).getLeft().getView().registerEmptyListener(this);
        rightContainer = view.findViewById(R.id.screen_right);
        // The refresh layout is looked up from the root and may be absent, so the progress methods
        // check for null.
        refreshLayout = getRoot().findViewById(R.id.swipe_layout);
    }

    @Override
    protected AndroidView menuView() {
        // The menu comes from the left list screen's view.
        return ((EmployeesAndroidTabletScreen) getScreen()).getLeft().getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_team_tablet;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.myteam_users_tab);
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
    public void fadeInProgress() {
        // Skips the fade-in overlay while pull-to-refresh already shows its own spinner.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        // Fades out only when refreshing is not active or there is no refresh layout, which
        // pairs with the fade-in check.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            super.fadeOutProgress();
        }
    }
}
