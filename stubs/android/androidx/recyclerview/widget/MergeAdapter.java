// Stand-in for androidx.recyclerview.widget.MergeAdapter (recyclerview 1.2.0-alpha, renamed ConcatAdapter in
// 1.2.0; no served recyclerview has it). ConcatAdapter is final, so this adapter wraps one and hands every call on.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import java.util.List;

public final class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ConcatAdapter delegate;

    @SafeVarargs
    public MergeAdapter(Config config, RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        delegate = new ConcatAdapter(config.toConcatConfig(), adapters);
        // This stub lets outside code call setHasStableIds and setStateRestorationPolicy and takes
        // the values. The library's MergeAdapter throws on both, taking stable ids only from its
        // Config and the restoration policy only from its adapters.
        super.setHasStableIds(delegate.hasStableIds());
        super.setStateRestorationPolicy(delegate.getStateRestorationPolicy());
        delegate.registerAdapterDataObserver(new ForwardingObserver());
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegate.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    // ViewHolder.getBindingAdapterPosition() asks the RecyclerView's adapter (this one): the child adapters live in
    // the ConcatAdapter.
    @Override
    public int findRelativeAdapterPositionIn(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
            RecyclerView.ViewHolder viewHolder, int localPosition) {
        if (adapter == this) {
            return localPosition;
        }
        return delegate.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
    }

    /** Passes the ConcatAdapter's change events (from the child adapters) to this adapter's observers. */
    private final class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onStateRestorationPolicyChanged() {
            setStateRestorationPolicy(delegate.getStateRestorationPolicy());
        }
    }

    public static final class Config {
        private final boolean isolateViewTypes;
        private final StableIdMode stableIdMode;

        Config(boolean isolateViewTypes, StableIdMode stableIdMode) {
            this.isolateViewTypes = isolateViewTypes;
            this.stableIdMode = stableIdMode;
        }

        ConcatAdapter.Config toConcatConfig() {
            return new ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(isolateViewTypes)
                    .setStableIdMode(ConcatAdapter.Config.StableIdMode.valueOf(stableIdMode.name()))
                    .build();
        }

        public enum StableIdMode {
            NO_STABLE_IDS,
            ISOLATED_STABLE_IDS
        }

        public static final class Builder {
            private boolean isolateViewTypes = true;
            private StableIdMode stableIdMode = StableIdMode.NO_STABLE_IDS;

            public Builder setIsolateViewTypes(boolean isolateViewTypes) {
                this.isolateViewTypes = isolateViewTypes;
                return this;
            }

            public Builder setStableIdMode(StableIdMode stableIdMode) {
                this.stableIdMode = stableIdMode;
                return this;
            }

            public Config build() {
                return new Config(isolateViewTypes, stableIdMode);
            }
        }
    }
}
