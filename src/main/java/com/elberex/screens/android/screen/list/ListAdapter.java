/*
 * Base RecyclerView adapter that holds one presenter and passes it to every view holder it
 * creates. Subclasses supply items by position and build the holders, and binding hands the item
 * at each position to its holder through setData.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ListAdapter<PRESENTER extends Presenter, DATA, VIEWHOLDER extends ScreenViewHolder<DATA, PRESENTER>> extends RecyclerView.Adapter<VIEWHOLDER> {

    private final PRESENTER presenter;

    public ListAdapter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, an item's id is its hashCode, so equal items share an id; a null
        // item, or an adapter without stable ids, falls back to the default id.
        if (hasStableIds()) {
            DATA data = getItem(position);
            if (data != null) {
                return data.hashCode();
            }
        }
        return super.getItemId(position);
    }

    protected abstract DATA getItem(int position);

    @NonNull
    @Override
    public final VIEWHOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Final, so every holder is built through the three-argument overload and receives this
        // adapter's presenter.
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull VIEWHOLDER holder, int position) {
        holder.setData(getItem(position));
    }

    protected PRESENTER getPresenter() {
        return presenter;
    }

    /**
     * Passes the parent for layout parameters but does not attach, since RecyclerView adds item
     * views itself.
     */
    protected View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    protected abstract VIEWHOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType, PRESENTER presenter);
}
