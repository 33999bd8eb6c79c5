/*
 * Displays rewards as a grid and opens a details dialog for a single reward. The list can be
 * reloaded by swiping or from the sync menu item. It fills in the hooks of the shared rewards
 * view: grid width, empty layout, which item fields to show, the network error toast and the
 * title. The presenter drives it by passing loaded badges to setRewards and opening details
 * through showRewardDetails. It also shows or hides the tabs depending on whose rewards are
 * displayed.
 */
package com.elberex.rating.screens.rewards;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.data.ComponentData;
import com.elberex.core.data.Reward;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.rewards_cmn.RewardsCmnAndroidView;
import com.elberex.core.services.Notifier;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.rating.R;

import java.util.List;

import javax.inject.Inject;

public class RewardsAndroidView extends RewardsCmnAndroidView<RewardsPresenter> {

    private TimeHandler timeHandler;
    private int rowLength;

    private View tabs;

    private final boolean isTablet;

    @Inject
    public RewardsAndroidView(TimeHandler timeHandler, @IsTablet boolean isTablet, DeepLinkHandler deepLinkHandler) {
        super(timeHandler, isTablet, deepLinkHandler);
        // The grid has five columns on tablets and three otherwise.
        this.rowLength = isTablet ? 5 : 3;
        this.timeHandler = timeHandler;
        this.isTablet = isTablet;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected int getEmptyViewLayoutId() {
        return R.layout.layout_rating_reward_empty;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), rowLength);
    }

    /**
     * Grid cells show no comment, date or scores. The reward details dialog shows these instead.
     */
    @Override
    protected boolean showComment() {
        return false;
    }

    @Override
    protected boolean showDate() {
        return false;
    }

    @Override
    protected boolean showScores() {
        return false;
    }

    @Override
    public void showToastNetworkError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    @Override
    public void setRewards(List<ComponentData> rewards) {
        getAdapter().setItems(rewards);
    }

    /**
     * A new dialog is built for each call, so no dialog state is shared between rewards.
     */
    public void showRewardDetails(Reward reward) {
        RewardDetailsAlert rewardDetailsAlert = new RewardDetailsAlert(getContext(), timeHandler, deepLinkHandler);
        rewardDetailsAlert.show(reward);
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.menu_sync;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // The sync item reloads the list through the presenter. Other items go to the base view.
        if (item.getItemId() == R.id.sync) {
            getPresenter().onSyncClick();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.achievements_badges_tab_title);
    }

    /**
     * Both tab methods do nothing while tabs is null.
     */
    public void hideTabs() {
        if (tabs != null) {
            tabs.setVisibility(View.GONE);
        }
    }

    public void showTabs() {
        if (tabs != null) {
            tabs.setVisibility(View.VISIBLE);
        }
    }
}
