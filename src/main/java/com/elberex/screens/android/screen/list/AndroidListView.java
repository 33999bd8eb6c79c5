/*
 * Builds a list screen on top of the base view: it binds a RecyclerView with an adapter and layout
 * manager made by the subclass, an optional swipe-to-refresh layout and an optional empty-state
 * container. A swipe goes either to a custom refresh listener or to the presenter, and the bySwipe
 * flag makes the next progress fade show the swipe spinner instead of the base progress. An
 * EmptyDataObserver on the adapter calls back into this view to switch between the list and the
 * empty view.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public abstract class AndroidListView<PRESENTER extends ListPresenter, ADAPTER extends RecyclerView.Adapter>
        extends AndroidView<PRESENTER>
        implements
            SwipyRefreshLayout.OnRefreshListener,
            OnEmptyListener {
    protected RecyclerView list;
    protected SwipyRefreshLayout refreshLayout;
    protected ViewGroup emptyView;
    private SwipyRefreshLayout.OnRefreshListener refreshListener;
    public ADAPTER adapter;
    /**
     * Set only by onRefresh and cleared at the end of fadeOutProgress, so only the progress cycle
     * that follows a swipe uses the swipe spinner.
     */
    protected boolean bySwipe = false;

    @Override
    protected void bindView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_layout);
        // The swipe layout is optional, and every later use checks it for null; swiping stays
        // disabled unless a subclass overrides isSwipeEnabled to return true.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(isSwipeEnabled());
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            refreshLayout.setColorSchemeResources(R.color.refresh_color);
        }
        list = view.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        layoutManager.setAutoMeasureEnabled(useFixedSize());
        list.setLayoutManager(layoutManager);
        adapter = createAdapter();
        list.setAdapter(adapter);
        // Must run after createAdapter, because registerEmptyListener attaches the observer to the
        // adapter field.
        registerEmptyListener(this);
    }

    @Override
    public void onRootInitialized(View view) {
        emptyView = view.findViewById(R.id.empty_view_container);
        // A zero id means there is no custom empty layout; otherwise the layout is inflated
        // without attaching and then added to the container by hand, and the container stays
        // hidden until the observer reports an empty list.
        if (getEmptyViewLayoutId() != 0) {
            View root = LayoutInflater.from(getContext()).inflate(getEmptyViewLayoutId(), emptyView, false);
            emptyView.addView(root);
        }
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showed() {
        // Clears any spinner left over from an earlier refresh before the base class handles the
        // screen being shown.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        super.showed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    @Override
    public void fadeInProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            // Queued with post, so the spinner change runs later from the layout's message queue
            // rather than during the current call.
            refreshLayout.post(() -> refreshLayout.setRefreshing(true));
        } else {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            refreshLayout.post(() -> refreshLayout.setRefreshing(false));
        } else {
            super.fadeOutProgress();
        }
        // Reset on every fade-out, whichever branch ran, so a later progress cycle that was not
        // started by a swipe uses the base progress again.
        bySwipe = false;
    }

    protected abstract ADAPTER createAdapter();

    protected ADAPTER getAdapter() {
        return adapter;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void refreshAll() {
        adapter.notifyDataSetChanged();
    }

    protected RecyclerView getRecyclerView() {
        return list;
    }

    public void disableRefresh() {
        if (refreshLayout != null)
            refreshLayout.setEnabled(false);
    }

    public void enableRefresh() {
        if (refreshLayout != null)
            refreshLayout.setEnabled(true);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        bySwipe = true;
        // A listener set through setOnRefreshListener takes the place of the presenter call; the
        // flag is set in either case.
        if (refreshListener == null) getPresenter().onRefresh();
        else refreshListener.onRefresh(direction);
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean useFixedSize() {
        return false;
    }

    /**
     * Threshold for counting the list as empty: returning 1 makes an adapter that holds one item
     * still show the empty view.
     */
    protected int getMinCount() {
        return 0;
    }

    protected int getEmptyViewLayoutId() {
        return 0;
    }

    @Override
    public void onEmpty() {
        // Both empty-state callbacks stop the spinner, since a data change reported by the
        // observer ends the refresh.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        list.setVisibility(View.GONE);
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        list.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public void registerEmptyListener(OnEmptyListener listener) {
        // Each call adds one more observer to the adapter; bindView registers this view once.
        adapter.registerAdapterDataObserver(new EmptyDataObserver(adapter, listener, getMinCount()));
    }

    public void setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
