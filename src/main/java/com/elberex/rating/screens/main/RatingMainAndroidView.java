/*
 * Shows the rating list with endless loading in both directions, a conditions button and a sync
 * menu action. Scroll callbacks watch for a loading placeholder at either end and tell the
 * presenter which rating sits next to it, so it can fetch the neighbouring page. Results come back
 * through setUpRating into RatingAdapter.set. Empty and non-empty changes from the base list view
 * are passed on to an optional listener.
 */
package com.elberex.rating.screens.main;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.OnEmptyStateListener;
import com.elberex.core.screens.ElberexListView;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.decorators.RatingItemDecoration;
import com.elberex.core.view.decorators.StubLineDecorator;
import com.elberex.rating.R;
import com.elberex.rating.screens.main.holders.RatingItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RatingMainAndroidView extends ElberexListView<RatingMainPresenter, RatingAdapter> {

    private FloatingActionButton conditions;
    /**
     * createLayoutManager returns this field as is, and the scroll listener reads visible
     * positions from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Optional; while it is null, empty-state changes are not reported.
     */
    private OnEmptyStateListener emptyStateListener;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return layoutManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rating_main_screen;
    }

    @Override
    protected int getEmptyViewLayoutId() {
        return R.layout.layout_rating_empty;
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        if (emptyStateListener != null) {
            emptyStateListener.onStateChanged(true);
        }
    }

    @Override
    public void onNotEmpty() {
        super.onNotEmpty();
        if (emptyStateListener != null) {
            emptyStateListener.onStateChanged(false);
        }
    }

    @Override
    protected RatingAdapter createAdapter() {
        return new RatingAdapter(getPresenter());
    }

    @Override
    protected void bindView(View root) {
        // Created before super.bindView, so the field is already set if the base binding asks
        // createLayoutManager for it.
        layoutManager = new LinearLayoutManager(root.getContext());
        super.bindView(root);
        conditions = root.findViewById(R.id.conditions);
        // throttleFirst keeps only the first click in each 600 ms window, so rapid taps reach the
        // presenter once.
        RxView.clicks(conditions)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe((Object v) -> getPresenter().onConditionsClick());
        getRecyclerView().addItemDecoration(new StubLineDecorator(getContext(), null));
        // The predicate matches only rating rows whose order is 3, and loading rows never match.
        getRecyclerView().addItemDecoration(new RatingItemDecoration(dpToPx(24), (pos) -> {
            RatingItem item = getAdapter().getItem(pos);
            return item.isRating() && item.getRating().getOrder() == 3;
        }));
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The top check wins. When position 0 is a visible placeholder, the rating at
                // position 1 is sent. Otherwise, if the final row is visible, is a placeholder and
                // sits past position 0, the row before it is sent. This runs on every scroll
                // callback while a placeholder is visible, so the presenter can receive repeated
                // calls.
                if (firstVisible == 0) {
                    if (adapter.getItem(firstVisible).isLoading()) {
                        getPresenter().onScrolledToTop(adapter.getItem(firstVisible + 1).getRating());
                    }
                } else if (lastVisible == adapter.getItemCount() - 1 && lastVisible > 0) {
                    if (adapter.getItem(lastVisible).isLoading()) {
                        getPresenter().onScrolledToBottom(adapter.getItem(lastVisible - 1).getRating());
                    }
                }
            }
        });
    }

    public void setUpRating(List<RatingItem> items, int action) {
        getAdapter().set(items, action);
    }

    public void hideConditions() {
        conditions.hide();
    }

    public void showToastErrorLoading() {
        Notifier.notify(getRoot(), R.string.achievements_data_dwnld_error_alert_text, Notifier.Length.LONG);
    }

    public void showToastNetworkError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    public void showConditions() {
        conditions.show();
    }

    /**
     * Takes a user id, not a position. The adapter maps it to a row, and offset 0 puts that row at
     * the top.
     */
    public void scrollToPosition(int id) {
        layoutManager.scrollToPositionWithOffset(adapter.indexOf(id), 0);
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.menu_sync;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync) {
            getPresenter().onSyncClick();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    protected boolean useFixedSize() {
        return false;
    }

    public void selectUser(int userId) {
        getAdapter().setSelected(userId);
    }

    @Override
    public String getTitle() {
        return ExtensionsKt.getModuleTitle(this);
    }

    public void setEmptyStateListener(OnEmptyStateListener listener) {
        emptyStateListener = listener;
    }

    /**
     * Adds a placeholder row. Scrolling it into view later triggers the page request in
     * onScrolled.
     */
    void showBottomLoading() {
        this.adapter.showBottomLoading();
    }

    void showTopLoading() {
        this.adapter.showTopLoading();
    }
}
