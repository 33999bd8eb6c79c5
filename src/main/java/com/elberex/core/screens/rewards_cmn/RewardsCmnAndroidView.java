/*
 * Base screen that lays rewards out as a grid list on top of AndroidListView. The presenter must
 * also implement OnRewardClickListener, because the adapter receives it as the click target.
 * Subclasses choose, through three abstract flags, whether cells show comment, scores and date.
 * The presenter drives the screen through setRewards, updateItem, showRewardDetails and
 * showToastNetworkError.
 */
package com.elberex.core.screens.rewards_cmn;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.R;
import com.elberex.core.data.ComponentData;
import com.elberex.core.data.Reward;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListPresenter;

import java.util.List;

public abstract class RewardsCmnAndroidView<P extends ListPresenter & OnRewardClickListener> extends AndroidListView<P, RewardsAdapter> {
    private int rowLength;
    protected TimeHandler timeHandler;
    protected final DeepLinkHandler deepLinkHandler;

    public RewardsCmnAndroidView(TimeHandler timeHandler, @IsTablet boolean isTablet, DeepLinkHandler deepLinkHandler) {
        super();
        // Number of grid columns: 5 on tablets, 3 otherwise.
        this.rowLength = isTablet ? 5 : 3;
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);

        // Converts 12dp to pixels for the current screen density, for example 24px at density 2.0.
        // The value is applied above and below every cell.
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        getRecyclerView().addItemDecoration(
                new SpaceItemDecoration().top(bottom).bottom(bottom)
        );
        // The empty-state view is looked up here only if the base class has not already set it.
        if (emptyView == null) {
            emptyView = (ViewGroup) root.findViewById(R.id.empty);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.achievements_badges_tab_title);
    }

    @Override
    protected RewardsAdapter createAdapter() {
        // The three show flags are read once, when the adapter is created, so they should be
        // constant for a given subclass.
        return new RewardsAdapter(
                getPresenter(),
                timeHandler,
                showComment(),
                showScores(),
                showDate()
                );
    }

    /**
     * Whether reward cells display the comment, the scores and the award date.
     */
    protected abstract boolean showComment();
    protected abstract boolean showScores();
    protected abstract boolean showDate();

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), rowLength);
    }

    @Override
    public void onEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showToastNetworkError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    public void setRewards(List<ComponentData> list) {
        getAdapter().setItems(list);
    }

    public void showRewardDetails(int position, Reward item) {
        // A new dialog is built for every call, using the screen's time and deep-link handlers and
        // no reject button.
        new RewardDetailsAlert(getContext(), timeHandler, deepLinkHandler).show(item);
    }

    /**
     * Rebinds only the cell at this adapter position.
     */
    public void updateItem(int position) {
        getAdapter().notifyItemChanged(position);
    }
}
