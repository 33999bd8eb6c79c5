/*
 * Hosts the two-pane statistics layout and its tab strip. The presenter calls initTabs with the
 * starting tab index after the view is created. From then on, each tab selection is reported to
 * the presenter by position, while unselect and reselect events are ignored.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import android.view.View;

import com.elberex.core.ExtensionsKt;
import com.elberex.results.R;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.google.android.material.tabs.TabLayout;

public class DualPaneStatAndroidView extends DualPaneView<DualPaneStatPresenter> implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        mTabLayout = root.findViewById(R.id.tabs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_horizontal_stat_dual_pane;
    }

    @Override
    public String getTitle() {
        return ExtensionsKt.getModuleTitle(this);
    }

    public void initTabs(int statType) {
        // Does nothing if bindView found no tabs view in the layout.
        if (mTabLayout == null)
            return;

        // The tab is selected before the listener is added, so this initial selection does not
        // call back into the presenter. statType is used directly as the tab index.
        mTabLayout.getTabAt(statType).select();
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        getPresenter().onTabSelected(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
