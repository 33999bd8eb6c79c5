/*
 * Adapts menu data to a RecyclerView by forwarding every question about positions to
 * MenuDataProvider and every holder task to MenuItemRenderer. The adapter keeps no state of its
 * own: count, item, id and view type all come from the provider, and the view type the provider
 * picks is what the renderer uses to choose a holder class.
 */
package com.elberex.screens.android.app.activity.container;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.app.activity.container.holders.MenuHolder;

public class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {

    /**
     * View type shared by every module row; headers supply their own types, which must differ from
     * this value to get a header holder.
     */
    public static final int VIEW_TYPE_ITEM = 1;

    private final MenuDataProvider menuDataProvider;
    private final MenuItemRenderer menuItemRenderer;

    public MenuAdapter(MenuDataProvider menuDataProvider, MenuItemRenderer menuItemRenderer) {
        super();
        this.menuDataProvider = menuDataProvider;
        this.menuItemRenderer = menuItemRenderer;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return menuItemRenderer.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        menuItemRenderer.bindHolder(holder, menuDataProvider.getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return menuDataProvider.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return menuDataProvider.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return menuDataProvider.getItemCount();
    }
}
